/*
 * Robolectric tests that drive the home screen and the screens around it. They launch through the
 * package's launcher intent, click the game buttons and read the intents these start, and pass a
 * letter through. They also follow the lite build's cut-off dialog and its purchase path back to
 * home and the store, and check volume keys and the held orientation. The helpers build fully
 * set-up activities and pop the next started intent off the shadow, so each check sees only what
 * was started since the last intent was taken.
 */
package com.quaridex.prekfun.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quaridex.prekfun.android.guessing.GuessingGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume and makes the activity visible, so its views can be
     * clicked.
     */
    private static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent clickAndTakeStarted(MainActivity home, int buttonId) {
        home.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts, and it returns null when nothing is left.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWhoseButtonsOpenTheGames() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks that the manifest makes the home screen the launch
        // target.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = startMain(launch);

        // The store page would be started from onCreate, so it would be the first queued intent if
        // the flag were set.
        assertNull("no store page unless asked", shadowOf(home).getNextStartedActivity());
        Intent phonics = clickAndTakeStarted(home, R.id.btnPhonics);
        assertEquals(PhonicsGameActivity.class.getName(), phonics.getComponent().getClassName());
        // A plain launch has no letter, so startGame adds none.
        assertFalse(phonics.hasExtra("letter"));
        Intent guessing = clickAndTakeStarted(home, R.id.btnGuessing);
        assertEquals(GuessingGameActivity.class.getName(), guessing.getComponent().getClassName());
    }

    @Test
    public void homeHandsOnTheLetterItWasGiven() {
        // The letter is put as a char so that it matches getCharExtra in startGame, and the '?'
        // default makes a missing extra show.
        MainActivity home = startMain(new Intent().putExtra("letter", 'q'));
        assertEquals('q', clickAndTakeStarted(home, R.id.btnPhonics).getCharExtra("letter", '?'));
        assertEquals('q', clickAndTakeStarted(home, R.id.btnGuessing).getCharExtra("letter", '?'));
    }

    private static GuessingGameActivity startLiteGuessing(char letter) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the package name that the application's context reports, so the game sees the
        // lite package. This must happen before the activity is built.
        ReflectionHelpers.setField(ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo"), "mPackageName",
                "com.quaridex.prekfun.android.lite");
        // Every media source reports a ten-second duration and no preparation delay, so the
        // players the game creates can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        return Robolectric.buildActivity(GuessingGameActivity.class, new Intent().putExtra("letter", letter)).setup().get();
    }

    @Test
    public void liteGuessingStopsAfterCAndPurchaseOpensTheStore() {
        // 'd' is past the letters the lite build allows, so the dialog opens as soon as the game
        // starts.
        GuessingGameActivity guessing = startLiteGuessing('d');
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so only its buttons lead away from it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, so the started intent
        // is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent purchase = shadowOf(guessing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getBooleanExtra("purchase", false));
        // The letter travels with the purchase flag, so the home screen can still forward it
        // afterwards.
        assertEquals('d', purchase.getCharExtra("letter", '?'));

        // Feeding the purchase intent into a new home screen checks the other half of the path:
        // its onCreate must open the store page.
        MainActivity home = startMain(purchase);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quaridex.prekfun.android", store.getDataString());
    }

    @Test
    public void liteStillPlaysAToCAndCancelGoesHomeAlone() {
        GuessingGameActivity guessing = startLiteGuessing('c');
        // 'c' is still allowed, so no dialog appears and the card shows its letter pair.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("Cc", ((TextView) guessing.findViewById(R.id.textCardLetter)).getText().toString());

        // A second game, started with 'e' in the same test, makes its dialog the latest one.
        guessing = startLiteGuessing('e');
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(guessing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Cancel goes home without the purchase flag, so no store page follows.
        assertFalse(home.hasExtra("purchase"));
    }

    @Test
    public void volumeKeysMoveTheMusicVolumeAndOtherKeysAreTheFrameworks() {
        MainActivity home = startMain(new Intent());
        AudioManager audio = (AudioManager) home.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Starting at 5 leaves room to step both up and down, and flags of 0 ask for no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // true means the key was consumed, and one step up from 5 gives 6.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Two steps down from 6 give 4.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Any other key returns false and leaves the volume as it was.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void orientationIsHeldAndRotationRevertsToPortrait() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // NOSENSOR is already requested once setup() has finished.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, home.getRequestedOrientation());

        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance comes back, so the activity took the change itself instead of being
        // recreated.
        assertEquals(home, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
    }
}
