/*
 * Wires the home screen's two game buttons to startGame, which starts the chosen game activity and
 * forwards any letter this screen was started with. When the intent carries the purchase flag, the
 * store page is started on top once the layout and buttons are set up.
 */
package com.quaridex.prekfun.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quaridex.prekfun.android.guessing.GuessingGameActivity;

/**
 * Home screen: opens the phonics and guessing games. Started with the boolean extra "purchase", it
 * opens the full version's store page.
 */
public class MainActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        findViewById(R.id.btnPhonics).setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                startGame(PhonicsGameActivity.class);
            }
        });
        findViewById(R.id.btnGuessing).setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                startGame(GuessingGameActivity.class);
            }
        });

        // The store page is only started on top, so the home screen stays set up underneath it.
        if (getIntent().getBooleanExtra("purchase", false)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quaridex.prekfun.android")));
        }
    }

    /**
     * Hands on the char extra "letter" that this screen was given; without it the game starts on
     * its own default.
     */
    private void startGame(Class<?> game) {
        Intent mIntent = new Intent(getApplicationContext(), game);
        if (getIntent().hasExtra("letter")) {
            // The 'a' default never applies here, because hasExtra has already confirmed the extra
            // exists.
            mIntent.putExtra("letter", getIntent().getCharExtra("letter", 'a'));
        }
        startActivity(mIntent);
    }
}
