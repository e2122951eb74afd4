/*
 * Shows one letter as an upper-case and a lower-case tracing image plus a two-sided phonics card,
 * and plays the letter's sound. onStart binds the views and buttons, then loads the letter from
 * the "letter" intent extra. setLetter swaps all four images and restarts the sound, nextLetter
 * and previousLetter step _ltr, and flipToPhonics turns the card. One MediaPlayer is released in
 * setLetter and in onStop, and onStop also finishes the activity.
 */
package com.quaridex.prekfun.android;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.quaridex.prekfun.android.views.ScaleImageButton;

public class PhonicsGameActivity extends AbstractActivity {

    private String TAG = "PhonicsGameActivity";
    private ImageButton traceHome;
    private ImageButton traceAbc;
    private ImageButton traceLetterUpper;
    private ImageButton traceLetterLower;
    private ImageButton traceBack;
    private ImageButton traceNext;
    public ScaleImageButton phonicsImageUpper;
    public ScaleImageButton phonicsImageLower;
    public FrameLayout phonicsFrame;
    private MediaPlayer mMediaPlayer;
    protected char _lastLtr;
    /**
     * Current letter, held in either case; each reader upper- or lower-cases it first.
     */
    private char _ltr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.phonics_game);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Binding happens in onStart, so each start looks up the views, re-attaches the listeners
        // and reloads the letter from the intent.
        phonicsFrame = (FrameLayout) findViewById(R.id.phonicsFrame);
        phonicsImageUpper = (ScaleImageButton) findViewById(R.id.phonicsLetterUpper);
        phonicsImageLower = (ScaleImageButton) findViewById(R.id.phonicsLetterLower);
        traceHome = (ImageButton) findViewById(R.id.traceHome);
        traceAbc = (ImageButton) findViewById(R.id.traceAbc);
        traceLetterUpper = (ImageButton) findViewById(R.id.traceLetterUpper);
        traceLetterLower = (ImageButton) findViewById(R.id.traceLetterLower);
        traceBack = (ImageButton) findViewById(R.id.traceBack);
        traceNext = (ImageButton) findViewById(R.id.traceNext);
        phonicsImageUpper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                flipToPhonics();
            }
        });
        phonicsImageLower.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                flipToPhonics();
            }
        });
        // A tracing image flips the card only when its own side of the card is hidden, so tapping
        // it again does nothing.
        traceLetterUpper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                if (phonicsImageUpper.getVisibility() != View.VISIBLE) {
                    flipToPhonics();
                }
            }
        });
        traceLetterLower.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                if (phonicsImageLower.getVisibility() != View.VISIBLE) {
                    flipToPhonics();
                }
            }
        });
        traceNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                nextLetter(true);
            }
        });
        traceBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                previousLetter(true);
            }
        });
        traceAbc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                Intent mIntent = new Intent(getApplicationContext(), PhonicsMenuActivity.class);
                startActivity(mIntent);
            }
        });
        traceHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                Intent mIntent = new Intent();
                mIntent.setClassName(getApplicationContext(), getPackageName().concat(".MainActivity"));
                startActivity(mIntent);
            }
        });
        // Defaults to 'a' when no extra is given; for example 'b' is shown as "B".
        char ltr = getIntent().getCharExtra("letter", 'a');
        setLetter(Character.toString(Character.toUpperCase(ltr)));
    }

    /**
     * Steps _ltr forward in upper case. 'Z' becomes '[' and wraps to lower-case 'a', which
     * setLetter still accepts because it lower-cases before its range check. With change false
     * nothing is redrawn.
     */
    public void nextLetter(Boolean change) {
        _ltr = Character.toUpperCase(_ltr);
        _ltr++;
        if (_ltr > 'Z') _ltr = 'a';
        if (change) {
            setLetter(Character.toString(_ltr));
        }
    }

    /**
     * From 'A' the decrement gives '@', which is still below 'a' after lower-casing, so _ltr wraps
     * to 'z'.
     */
    public void previousLetter(Boolean change) {
        _ltr = Character.toUpperCase(_ltr);
        _ltr--;
        if (Character.toLowerCase(_ltr) < 'a') _ltr = 'z';
        if (change) {
            setLetter(Character.toString(_ltr));
        }
    }

    /**
     * Only the first character of ltr is used, so ltr must be non-empty. Outside a–z the old sound
     * is still stopped, but no image changes and no new sound plays.
     */
    public void setLetter(String ltr) {

        // Puts the card back on its upper-case side if it was left flipped.
        if (phonicsImageUpper.getVisibility() == View.GONE) {
            phonicsImageLower.setVisibility(View.GONE);
            phonicsImageUpper.setVisibility(View.VISIBLE);
        }

        // Stops and releases the previous letter's player before the new one starts.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        //make sure we get the first character.
        _ltr = ltr.charAt(0);
        char lLtr = Character.toLowerCase(_ltr);
        if (lLtr >= 'a' && lLtr <= 'z') {
            // Upper-case images carry a "1" before the letter: 'B' loads trace_letters_1b and
            // trace_letters_b here, then phonics_letters_1b and phonics_letters_b below.
            String fileName = "trace_letters_1" + lLtr;
            int res = getResources().getIdentifier(fileName, "drawable", this.getPackageName());
            traceLetterUpper.setImageResource(res);
            fileName = "trace_letters_" + lLtr;
            res = getResources().getIdentifier(fileName, "drawable", this.getPackageName());
            traceLetterLower.setImageResource(res);

            _lastLtr = _ltr;

            fileName = "phonics_letters_1" + lLtr;
            res = getResources().getIdentifier(fileName, "drawable", this.getPackageName());
            phonicsImageUpper.setImageResource(res);
            fileName = "phonics_letters_" + lLtr;
            res = getResources().getIdentifier(fileName, "drawable", this.getPackageName());
            phonicsImageLower.setImageResource(res);

            playPhonicsSound();
        }


    }

    /**
     * The pivot is the upper image's centre truncated to whole pixels, so a 301×200 view gives
     * (150, 100). The animation runs forward while the lower side is GONE and reversed once it
     * shows.
     */
    public void flipToPhonics() {

        // Find the center of image
        final float centerX = phonicsImageUpper.getWidth() / 2.0f;
        final float centerY = phonicsImageUpper.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        final Flip3dAnimation rotation = new Flip3dAnimation(phonicsImageUpper, phonicsImageLower, (int) centerX, (int) centerY);

        if (phonicsImageLower.getVisibility() == View.GONE) {
            phonicsFrame.startAnimation(rotation);
        } else {
            rotation.reverse();
            phonicsFrame.startAnimation(rotation);
        }

    }

    /**
     * Loads the raw resource phonics_audio_ plus the lower-case letter into mMediaPlayer without
     * releasing any previous player, so the caller must release it first, as setLetter does.
     */
    public void playPhonicsSound() {

        String fileName = "phonics_audio_" + Character.toLowerCase(_ltr);
        int res = getResources().getIdentifier(fileName, "raw", this.getPackageName());
        mMediaPlayer = MediaPlayer.create(this, res);
        mMediaPlayer.start();
    }

    /**
     * Because onStop finishes the activity, leaving this screen ends it, and a later visit starts
     * fresh from its intent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            Log.d(TAG, "MediaPlayer cleared");
        }
        this.finish();
    }
}
