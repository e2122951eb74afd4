/*
 * Runs the guessing game for one letter; each card has three clues on one side and the answer
 * picture and name on the other. setLetter reads the letter's cards from the guessing.xml asset
 * into _cards and shows card 1. setCard fills the clue side, highlights one of five question
 * buttons and plays the clue sound, and a tap flips the card. Back and next step the letter, and
 * in a lite package letters after 'c' open a purchase dialog. Load errors lead to the main screen;
 * onStop releases the player and the lists and then finishes.
 */
package com.quaridex.prekfun.android.guessing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaridex.prekfun.android.AbstractActivity;
import com.quaridex.prekfun.android.Flip3dAnimation;
import com.quaridex.prekfun.android.MyApp;
import com.quaridex.prekfun.android.R;
import com.quaridex.prekfun.android.views.ScaleImageButton;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GuessingGameActivity extends AbstractActivity {

    private String TAG = "GuessingGameActivity";
    private ImageButton traceHome;
    private ImageButton traceAbc;
    private ImageButton traceNext;
    private ImageButton traceBack;
    private MediaPlayer mMediaPlayer;
    private FrameLayout frameLayout;
    private ScaleImageButton answerCardImage;
    private ScaleImageButton clueCardImage;
    private RelativeLayout clueLayout;
    private RelativeLayout answerLayout;
    /**
     * Cards of the current letter in file order; setCard's 1-based number n reads index n - 1.
     * setLetter rebuilds the list and onStop sets it to null.
     */
    private ArrayList<GuessingCard> _cards;
    private TextView textClue3;
    private TextView textClue2;
    private TextView textClue1;
    private TextView textCardLetter;
    private char _ltr;
    private ArrayList<ImageButton> btnQuestions;
    private TextView textAnswer;
    private ImageView guessingArt;
    /**
     * Zero-based index of the shown card; the clue-card click reads it to pick the answer sound.
     */
    private int _cardNdx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.guessing_game);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Both lists are rebuilt here because onStop clears them and nulls _cards.
        _cards = new ArrayList<GuessingCard>();

        btnQuestions = new ArrayList<ImageButton>();

        btnQuestions.add((ImageButton) findViewById(R.id.btnQuestion1));
        btnQuestions.add((ImageButton) findViewById(R.id.btnQuestion2));
        btnQuestions.add((ImageButton) findViewById(R.id.btnQuestion3));
        btnQuestions.add((ImageButton) findViewById(R.id.btnQuestion4));
        btnQuestions.add((ImageButton) findViewById(R.id.btnQuestion5));

        textAnswer = (TextView) findViewById(R.id.textAnswer);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
        clueLayout = (RelativeLayout) findViewById(R.id.clueLayout);
        answerLayout = (RelativeLayout) findViewById(R.id.answerLayout);
        clueCardImage = (ScaleImageButton) findViewById(R.id.scaleImageButton1);
        answerCardImage = (ScaleImageButton) findViewById(R.id.scaleImageButton2);
        guessingArt = (ImageView) findViewById(R.id.guessingArt);
        textClue3 = (TextView) findViewById(R.id.textClue3);
        textClue2 = (TextView) findViewById(R.id.textClue2);
        textClue1 = (TextView) findViewById(R.id.textClue1);
        textCardLetter = (TextView) findViewById(R.id.textCardLetter);
        traceHome = (ImageButton) findViewById(R.id.traceHome);
        traceAbc = (ImageButton) findViewById(R.id.traceAbc);
        traceNext = (ImageButton) findViewById(R.id.traceNext);
        traceBack = (ImageButton) findViewById(R.id.traceBack);

        // The answer side starts hidden; flipCard reads this visibility to choose its direction.
        answerLayout.setVisibility(View.GONE);

        traceBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                previousLetter();
            }
        });

        traceNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                nextLetter();
            }
        });

        traceAbc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                Intent mIntent = new Intent(getApplicationContext(), GuessingMenuActivity.class);
                startActivity(mIntent);
            }
        });

        traceHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                Intent mIntent = new Intent(getApplicationContext(), com.quaridex.prekfun.android.MainActivity.class);
                startActivity(mIntent);
            }
        });

        // Only this button also plays the current card's answer sound; answerCardImage just flips.
        clueCardImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                flipCard();
                GuessingCard card = _cards.get(_cardNdx);
                playSound(card.answerAudio);
            }
        });

        answerCardImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View target) {
                flipCard();
            }
        });

        // One listener body serves all five buttons; the card number comes from the resource name
        // of the clicked view.
        for (int i = 0; i < 5; i++) {
            ImageButton btnQuestion = btnQuestions.get(i);
            // the card number is the last character of the button's resource name
            btnQuestion.setOnClickListener(new View.OnClickListener() {
                public void onClick(View target) {
                    // For example a name ending in btnQuestion4 gives card 4, index 3. Only the
                    // final digit is read, which fits buttons numbered 1 to 5.
                    String id = getResources().getResourceName(target.getId());
                    setCard(Integer.parseInt(id.substring(id.length() - 1)));
                }
            });
        }

        // Defaults to 'a'; setLetter does the lower-casing.
        char ltr = getIntent().getCharExtra("letter", 'a');
        setLetter(Character.toString(ltr));
    }

    /**
     * The lower-cased first character goes into _ltr before any check, so a blocked or failed
     * letter still becomes the one that next and back step from. Characters outside a–z do nothing
     * more.
     */
    public void setLetter(String ltr) {

        //make sure we get the first character.
        _ltr = Character.toLowerCase(ltr.charAt(0));

        XPath xpath = XPathFactory.newInstance().newXPath();

        char lLtr = Character.toLowerCase(_ltr);

        if (lLtr >= 'a' && lLtr <= 'z') {

            // Lite packages load only 'a' to 'c'. The back key cannot dismiss the dialog, and both
            // buttons go to the main screen, with Purchase also passing purchase=true and the
            // requested letter.
            if (((MyApp) getApplication()).isLiteVersion() && lLtr > 'c') {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("To continue with the rest of the alphabet, please purchase the full game.")
                        .setCancelable(false)
                        .setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent mIntent = new Intent(getApplicationContext(), com.quaridex.prekfun.android.MainActivity.class);
                                mIntent.putExtra("purchase", true);
                                mIntent.putExtra("letter", _ltr);
                                startActivity(mIntent);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent mIntent = new Intent(getApplicationContext(), com.quaridex.prekfun.android.MainActivity.class);
                                startActivity(mIntent);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {

                InputStream ins;
                try {
                    // Cleared first, so a failed load leaves no cards from the previous letter.
                    _cards.clear();
                    ins = getAssets().open("guessing.xml");
                    InputSource inputSource = new InputSource(ins);
                    // For example 'b' selects //letters/letter[@name='b']. With no match the
                    // result is null, the next line throws, and the catch goes to the main screen.
                    String expression = "//letters/letter[@name='" + _ltr + "']";
                    Element xmlLtr = (Element) xpath.evaluate(expression, inputSource, XPathConstants.NODE);
                    NodeList xmlCards = xmlLtr.getElementsByTagName("card");

                    for (int i = 0; i < xmlCards.getLength(); i++) {
                        GuessingCard card = new GuessingCard();
                        Element xmlCard = (Element) xmlCards.item(i);
                        // A card's res attribute names its raw clue sound. Its answer element
                        // holds the answer name plus image and sound children, each resolved by
                        // name through getIdentifier.
                        card.clueAudio = getResources().getIdentifier(xmlCard.getAttribute("res"), "raw", getPackageName());

                        NodeList xmlClues = xmlCard.getElementsByTagName("clue");
                        // Clues keep document order; setCard shows only the first three.
                        for (int j = 0; j < xmlClues.getLength(); j++) {
                            Element xmlClue = (Element) xmlClues.item(j);
                            card.addClue(xmlClue.getTextContent());
                        }
                        Element answer = (Element) xmlCard.getElementsByTagName("answer").item(0);
                        card.answer = answer.getAttribute("name");

                        Element answerImg = (Element) answer.getElementsByTagName("image").item(0);
                        card.answerImage = getResources().getIdentifier(answerImg.getAttribute("res"), "drawable", getPackageName());

                        Element answerSnd = (Element) answer.getElementsByTagName("sound").item(0);
                        card.answerAudio = getResources().getIdentifier(answerSnd.getAttribute("res"), "raw", getPackageName());

                        _cards.add(card);
                    }

                    xpath.reset();

                    ins.close();

                    setCard(1);
                } catch (Exception e) {
                    // Any I/O, XPath or missing-element failure lands here and leaves for the main
                    // screen.
                    e.printStackTrace();
                    Intent mIntent = new Intent(this, com.quaridex.prekfun.android.MainActivity.class);
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * ndx is 1-based. Returns to the clue side if the answer was left showing, marks the chosen
     * question button white and the other four gray, then fills the card and plays its clue sound.
     */
    public void setCard(int ndx) {
        _cardNdx = ndx - 1;
        if (clueLayout.getVisibility() == View.GONE) {
            answerLayout.setVisibility(View.GONE);
            clueLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < 5; i++) {
            ImageButton btnQuestion = btnQuestions.get(i);
            if (i == _cardNdx)
                btnQuestion.setBackgroundResource(R.drawable.guessing_smallcards_white);
            else
                btnQuestion.setBackgroundResource(R.drawable.guessing_smallcards_gray);
        }

        try {
            // A char plus a String concatenates, so 'b' shows as "Bb".
            textCardLetter.setText(Character.toUpperCase(_ltr) + Character.toString(_ltr));
            // A number beyond the loaded cards throws here; a card with fewer than three clues
            // throws after its sound has started. Both cases go to the main screen.
            GuessingCard card = _cards.get(_cardNdx);
            playSound(card.clueAudio);
            textClue1.setText(card.clues.get(0));
            textClue2.setText(card.clues.get(1));
            textClue3.setText(card.clues.get(2));
            guessingArt.setImageResource(card.answerImage);
            textAnswer.setText(card.answer);

        } catch (Exception e) {
            e.printStackTrace();
            Intent mIntent = new Intent(this, com.quaridex.prekfun.android.MainActivity.class);
            startActivity(mIntent);
        }


    }

    /**
     * Steps in upper case and wraps 'Z' to 'A'; setLetter lower-cases again. In a lite package,
     * stepping from 'c' to 'd' opens the purchase dialog.
     */
    public void nextLetter() {
        _ltr = Character.toUpperCase(_ltr);
        _ltr++;if( _ltr > 'Z'){ _ltr = 'A';}
        setLetter(Character.toString(_ltr));
    }

    /**
     * Wraps 'A' to 'Z', which the lite check then blocks.
     */
    public void previousLetter() {
        _ltr = Character.toUpperCase(_ltr);
        _ltr--; if(_ltr < 'A'){ _ltr = 'Z';}
        setLetter(Character.toString(_ltr));
    }

    /**
     * The pivot is the clue layout's centre truncated to whole pixels, so 401×300 gives (200,
     * 150). The flip runs forward while the answer layout is GONE and reversed otherwise, so one
     * call flips either way.
     */
    public void flipCard() {

        // Find the center of the clue card
        final float centerX = clueLayout.getWidth() / 2.0f;
        final float centerY = clueLayout.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        final Flip3dAnimation rotation = new Flip3dAnimation(clueLayout, answerLayout, (int) centerX, (int) centerY);

        if (answerLayout.getVisibility() == View.GONE) {
            frameLayout.startAnimation(rotation);
        } else {
            rotation.reverse();
            frameLayout.startAnimation(rotation);
        }

    }


    /**
     * Stops any sound still playing and releases its player before the new one starts.
     */
    public void playSound(int sound) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }

        // sound is a raw resource id; the new player takes the place of the released one in
        // mMediaPlayer.
        mMediaPlayer = MediaPlayer.create(this, sound);
        mMediaPlayer.start();
    }

    /**
     * Finishing here means leaving the screen ends the activity; a new instance rebuilds its lists
     * in onStart.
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

        if (_cards != null) {
            _cards.clear();
            _cards = null;
        }

        if (btnQuestions != null) {
            btnQuestions.clear();
        }

        this.finish();
    }
}
