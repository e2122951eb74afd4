/*
 * Application class; isLiteVersion is true when the package name contains "lite" in any letter
 * case.
 */
package com.quaridex.prekfun.android;

import android.app.Application;

public class MyApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public boolean isLiteVersion() {
		String pkg = getPackageName();
		pkg = pkg.toLowerCase();
		return pkg.contains("lite") ? true : false;
	}
}
