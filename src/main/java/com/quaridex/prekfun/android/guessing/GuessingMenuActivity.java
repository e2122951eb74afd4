/*
 * Sets its own layout, then reuses the phonics menu's showLetters so that the grid starts the
 * guessing game instead. The order matters because showLetters finds the grid in the layout just
 * set.
 */
package com.quaridex.prekfun.android.guessing;

import android.os.Bundle;

import com.quaridex.prekfun.android.AbstractActivity;
import com.quaridex.prekfun.android.PhonicsMenuActivity;
import com.quaridex.prekfun.android.R;

/**
 * Letter menu of the guessing game: the letters A to Z, each opening that letter's cards.
 */
public class GuessingMenuActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guessing_menu);
        PhonicsMenuActivity.showLetters(this, GuessingGameActivity.class);
    }
}
