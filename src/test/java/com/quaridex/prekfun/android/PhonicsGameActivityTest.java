/*
 * Robolectric tests of the phonics game. They cover which letter images and audio a start letter
 * brings, stepping between letters and wrapping around, flipping the phonics card, releasing the
 * media player, and the menu and home buttons. Each test starts the game with a char extra through
 * setup(). Every click is followed by a second of main-looper time so that posted work and the
 * card flips have run before the checks.
 */
package com.quaridex.prekfun.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhonicsGameActivityTest {

    private ActivityController<PhonicsGameActivity> controller;
    private PhonicsGameActivity activity;

    @Before
    public void knowAllMedia() {
        // Every source gets a duration and no preparation delay, so a player built from any raw
        // resource can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private void start(char letter) {
        Intent intent = new Intent().putExtra("letter", letter);
        controller = Robolectric.buildActivity(PhonicsGameActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Looks resources up by name so that expectations follow the naming pattern, for example
     * trace_letters_1b for the upper-case B and trace_letters_b for the lower-case one. It returns
     * 0 when there is no such resource.
     */
    private int res(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private int shownRes(int viewId) {
        // Reads the resource id that the shadow drawable records it was created from.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The upper face counts as showing only when the lower image is GONE, not merely INVISIBLE.
     */
    private boolean upperShowing() {
        return activity.phonicsImageUpper.getVisibility() == View.VISIBLE
                && activity.phonicsImageLower.getVisibility() == View.GONE;
    }

    @Test
    public void showsAndSoundsTheLetterAndStepsOn() {
        start('b');
        assertEquals(res("trace_letters_1b", "drawable"), shownRes(R.id.traceLetterUpper));
        assertEquals(res("trace_letters_b", "drawable"), shownRes(R.id.traceLetterLower));
        assertEquals(res("phonics_letters_1b", "drawable"), shownRes(R.id.phonicsLetterUpper));
        assertTrue(upperShowing());
        // The player in mMediaPlayer is read by reflection to check its source and playing state.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertEquals(res("phonics_audio_b", "raw"), shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());

        click(R.id.traceNext);
        assertEquals("the previous letter's player is released", ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(res("trace_letters_1c", "drawable"), shownRes(R.id.traceLetterUpper));
        // Two steps back from c land on a.
        click(R.id.traceBack);
        click(R.id.traceBack);
        assertEquals(res("phonics_letters_a", "drawable"), shownRes(R.id.phonicsLetterLower));

        player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        // stop() alone must release the player, clear the field and finish the activity.
        controller.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(ReflectionHelpers.getField(activity, "mMediaPlayer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lettersWrapBothWays() {
        start('z');
        // Stepping on from z wraps to a, and stepping back from a wraps to z.
        click(R.id.traceNext);
        assertEquals(res("trace_letters_1a", "drawable"), shownRes(R.id.traceLetterUpper));
        click(R.id.traceBack);
        assertEquals(res("trace_letters_1z", "drawable"), shownRes(R.id.traceLetterUpper));
    }

    @Test
    public void phonicsCardFlipsBothWaysAndTraceCardsOnlyToTheHiddenFace() {
        start('m');
        // Tapping a trace card whose face already shows changes nothing.
        click(R.id.traceLetterUpper);
        assertTrue(upperShowing());
        click(R.id.phonicsLetterUpper);
        assertTrue(!upperShowing() && activity.phonicsImageLower.getVisibility() == View.VISIBLE);
        click(R.id.traceLetterLower);
        assertTrue(activity.phonicsImageLower.getVisibility() == View.VISIBLE);
        click(R.id.phonicsLetterLower);
        assertTrue(upperShowing());
        // A trace card flips the phonics card to its own face only when that face is hidden, as
        // here and in the next step.
        click(R.id.traceLetterLower);
        assertTrue(activity.phonicsImageLower.getVisibility() == View.VISIBLE);
        click(R.id.traceLetterUpper);
        assertTrue(upperShowing());
    }

    @Test
    public void abcMenuOpensTheChosenLetterAndHomeOpensMain() {
        start('a');
        click(R.id.traceHome);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.traceAbc);
        Intent menuIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhonicsMenuActivity.class.getName(), menuIntent.getComponent().getClassName());

        // The menu is built from the intent the game started, as the system would build it.
        PhonicsMenuActivity menu = Robolectric.buildActivity(PhonicsMenuActivity.class, menuIntent).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gridView1);
        assertEquals(26, grid.getCount());
        // performItemClick calls the listener directly, and the null view is fine because the
        // listener reads only the position; position 2 gives 'c'.
        grid.performItemClick(null, 2, 2);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhonicsGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals('c', game.getCharExtra("letter", '?'));
    }
}
