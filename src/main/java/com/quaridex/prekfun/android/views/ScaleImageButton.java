/*
 * Overrides measuring so that the button's height follows the width it is given, in the image's
 * aspect ratio, while FIT_CENTER draws the image into that box.
 */
package com.quaridex.prekfun.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A card button that scales its image to the width it is given, keeping the image's proportions.
 */
public class ScaleImageButton extends ImageButton {

	public ScaleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An ImageButton's style centres its image unscaled.
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable image = getDrawable();
		// Without an image there is nothing to scale.
		if (image == null || image.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored. For example, a width of 300 with a 200 by 100 image gives a
		// height of 300 * 100 / 200 = 150.
		int height = width * image.getIntrinsicHeight() / image.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
