/*
 * Robolectric tests of the guessing game. They cover the letter heading, clue texts and clue audio
 * of the chosen card, switching cards with the five question buttons, turning to the answer and
 * back, and wrapping around between letters. They also check the card data for every letter, the
 * move home for a card number out of range, and the menu buttons. Card state is read through
 * views, shadow drawables and, by reflection, the mMediaPlayer and _cards fields.
 */
package com.quaridex.prekfun.android.guessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaridex.prekfun.android.MainActivity;
import com.quaridex.prekfun.android.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuessingGameActivityTest {

    /**
     * The question buttons are listed in card order, so index i is card i + 1.
     */
    private static final int[] QUESTIONS = {R.id.btnQuestion1, R.id.btnQuestion2, R.id.btnQuestion3, R.id.btnQuestion4, R.id.btnQuestion5};

    private GuessingGameActivity activity;

    @Before
    public void knowAllMedia() {
        // Every source gets a duration and no preparation delay, so clue and answer players can
        // start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private void start(char letter) {
        activity = Robolectric.buildActivity(GuessingGameActivity.class, new Intent().putExtra("letter", letter)).setup().get();
    }

    private int res(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Fails unless the current player is playing, and returns its source resource, so one call
     * checks both.
     */
    private int playing() {
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertTrue(player.isPlaying());
        return shadowOf(player).getSourceResId();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean showing(int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private void assertChosen(int card) {
        for (int i = 0; i < QUESTIONS.length; i++) {
            int background = shadowOf(activity.findViewById(QUESTIONS[i]).getBackground()).getCreatedFromResId();
            // Only the chosen card's button has the white background. card counts from 1, so card
            // 3 checks index 2.
            assertEquals(i == card - 1 ? R.drawable.guessing_smallcards_white : R.drawable.guessing_smallcards_gray, background);
        }
    }

    @Test
    public void showsCluesThenTheAnswerOfTheChosenCard() {
        start('b');
        assertEquals("Bb", text(R.id.textCardLetter));
        assertEquals("I am round.", text(R.id.textClue1));
        assertEquals("You can bounce me.", text(R.id.textClue3));
        assertChosen(1);
        // The first card plays its clue audio straight away, from a resource named
        // guessing_audio_clue_ followed by the letter, the card number and c.
        assertEquals(res("guessing_audio_clue_b1c", "raw"), playing());
        MediaPlayer first = ReflectionHelpers.getField(activity, "mMediaPlayer");

        // Choosing card 3 releases the old player and replaces the clue texts.
        click(R.id.btnQuestion3);
        assertEquals("the previous card's player is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Monkeys like to eat me.", text(R.id.textClue3));
        assertChosen(3);

        // scaleImageButton1 turns the card to its answer: the name, art and answer audio of card 3
        // of b.
        click(R.id.scaleImageButton1);
        assertTrue(showing(R.id.answerLayout) && !showing(R.id.clueLayout));
        assertEquals("Banana", text(R.id.textAnswer));
        int art = shadowOf(((ImageView) activity.findViewById(R.id.guessingArt)).getDrawable()).getCreatedFromResId();
        assertEquals(res("guessing_art_b3", "drawable"), art);
        assertEquals(res("guessing_audio_answer_b3a", "raw"), playing());

        // scaleImageButton2 turns back to the clues.
        click(R.id.scaleImageButton2);
        assertTrue(showing(R.id.clueLayout) && !showing(R.id.answerLayout));

        // The answer is left showing before another card is chosen, to check that the new card
        // opens on its clues.
        click(R.id.scaleImageButton1);
        click(R.id.btnQuestion2);
        assertTrue("a newly chosen card shows its clues", showing(R.id.clueLayout) && !showing(R.id.answerLayout));
    }

    @Test
    public void lettersWrapBothWays() {
        start('z');
        click(R.id.traceNext);
        assertEquals("Aa", text(R.id.textCardLetter));
        click(R.id.traceBack);
        assertEquals("Zz", text(R.id.textCardLetter));
    }

    @Test
    public void everyLetterHasFiveCardsOfThreeClues() {
        start('a');
        for (char letter = 'a'; letter <= 'z'; letter++) {
            // setLetter takes a one-character string and refills _cards in place.
            activity.setLetter(String.valueOf(letter));
            ArrayList<GuessingCard> cards = ReflectionHelpers.getField(activity, "_cards");
            assertEquals(5, cards.size());
            for (int n = 1; n <= 5; n++) {
                GuessingCard card = cards.get(n - 1);
                assertEquals(3, card.clues.size());
                // Each answer starts with its letter, in either case.
                assertEquals(letter, Character.toLowerCase(card.answer.charAt(0)));
                // Every resource name pairs the letter with the card number counted from 1, for
                // example guessing_audio_clue_q2c for card 2 of q. A missing resource would look
                // up as 0 and fail.
                assertEquals(res("guessing_audio_clue_" + letter + n + "c", "raw"), card.clueAudio);
                assertEquals(res("guessing_audio_answer_" + letter + n + "a", "raw"), card.answerAudio);
                assertEquals(res("guessing_art_" + letter + n, "drawable"), card.answerImage);
            }
        }
        // Loading all 26 letters started nothing, so no card took the move home.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void aCardThatCannotBeShownSendsTheUserHome() {
        start('a');
        // Cards run from 1 to 5, so card 6 has nothing to show.
        activity.setCard(6);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void abcMenuOpensTheChosenLetterAndHomeOpensMain() {
        start('a');
        click(R.id.traceHome);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.traceAbc);
        Intent menuIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessingMenuActivity.class.getName(), menuIntent.getComponent().getClassName());

        GuessingMenuActivity menu = Robolectric.buildActivity(GuessingMenuActivity.class, menuIntent).setup().get();
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 25, 25);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(GuessingGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals('z', game.getCharExtra("letter", '?'));
        // Opening the menu leaves the game running underneath it.
        assertFalse(activity.isFinishing());
    }
}
