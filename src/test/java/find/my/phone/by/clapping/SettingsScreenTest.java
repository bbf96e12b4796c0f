/*
 * Exercises the settings screen: each toggle's switch, panel and stored preference, the volume bar
 * and keys, the rate, store and policy links, skin choice with its recreated activity, and
 * settings restored by a new start. settings() reaches the tab from home() after granting the
 * camera and unlocking vibration and flashlight through statics, so toggles act without rewards or
 * dialogs. Activities come from ScreensTest's static helpers, and destroyAll() in tearDown removes
 * every one started.
 */
package find.my.phone.by.clapping;

import static find.my.phone.by.clapping.ScreensTest.click;
import static find.my.phone.by.clapping.ScreensTest.destroyAll;
import static find.my.phone.by.clapping.ScreensTest.controller;
import static find.my.phone.by.clapping.ScreensTest.home;
import static find.my.phone.by.clapping.ScreensTest.run;
import static find.my.phone.by.clapping.ScreensTest.shown;
import static find.my.phone.by.clapping.ScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;

import app.ui.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's toggles, volume and links, the skins, and what a new start reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private MainActivity activity;

    @After
    public void tearDown() {
        destroyAll();
    }

    @Before
    public void setUp() {
        // Statics persist across tests; resetting them keeps home() on the same path.
        AdManager.pendingShows = 0;
        AppSettings.gameScreen = 1;
    }

    private void settings() {
        activity = home();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppSettings.vibrationUnlocked = AppSettings.flashlightUnlocked = true;
        click(activity, R.id.navigation_settings);
    }

    private boolean checked(int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void togglesActAndAreSaved() {
        settings();
        SharedPreferences prefs = AppSettings.prefs;
        // Each button flips its switch and writes its preference; vibration and flashlight also
        // reveal their chooser panel.
        click(activity, R.id.buttonDoubleClap);
        assertTrue(checked(R.id.switchDoubleClap));
        assertTrue(prefs.getBoolean("isDoubleClap", false));
        click(activity, R.id.buttonSafeEnergy);
        assertTrue(checked(R.id.switchSafeEnergy));
        assertTrue(prefs.getBoolean("isPowerSafeMode", false));
        click(activity, R.id.buttonVibration);
        assertTrue(checked(R.id.switchVibration));
        assertEquals(View.VISIBLE, visibility(R.id.panelChooseVibration));
        assertTrue(prefs.getBoolean("isVibrationOn", false));
        click(activity, R.id.buttonFlashlight);
        assertTrue(checked(R.id.switchFlashlight));
        assertEquals(View.VISIBLE, visibility(R.id.panelChooseFlashlight));
        assertTrue(prefs.getBoolean("isFlashlightOn", false));

        // Clicking the switch itself also toggles; reading with default true proves a stored
        // false, not a missing key.
        click(activity, R.id.switchFlashlight);
        assertFalse(checked(R.id.switchFlashlight));
        assertEquals(View.GONE, visibility(R.id.panelChooseFlashlight));
        assertFalse(prefs.getBoolean("isFlashlightOn", true));
    }

    @Test
    public void volumeBarAndVolumeKeysSetTheMusicVolume() {
        settings();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.seekBarVolume);
        // The bar's range is the music stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());

        // a tap at the bar's far end
        long now = SystemClock.uptimeMillis();
        // An x of 10000 lies past the bar's end, so the touch clamps to the maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10000f, 1f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000f, 1f, 0));
        assertEquals(bar.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // One volume-down key press lowers the stream by one step, and the bar follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(bar.getMax() - 1, bar.getProgress());
    }

    @Test
    public void linksOpenTheRatingDialogThePolicyAndTheStore() {
        settings();
        click(activity, R.id.buttonRate);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Rate"));

        click(activity, R.id.buttonMoreGames);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(activity.getString(R.string.GoogleConsoleLink), started.getDataString());

        click(activity, R.id.textPrivacyPolicy);
        assertEquals("Policy", shown(activity));
        assertEquals(View.VISIBLE, visibility(R.id.checkPersonalAds));
    }

    @Test
    public void choosingASkinRecreatesTheScreenInItsTheme() {
        settings();
        AppSettings.themeUnlocked = true;
        click(activity, R.id.buttonTheme);
        assertEquals("Skins", shown(activity));

        click(activity, R.id.buttonSkin2);
        // The skin recreates the activity: controller.get() is the new instance while activity is
        // still the old one.
        assertNotSame(activity, controller.get());
        assertEquals(2, AppSettings.prefs.getInt("currentSkin", 0));
        TypedValue primary = new TypedValue();
        // The new activity's theme resolves colorPrimary to the chosen skin's color.
        controller.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(activity.getColor(R.color.skin2Primary), primary.data);
        // Running the looper lets the recreated activity restore the Skins screen, bar and title.
        run(100);
        assertEquals("Skins", shown(controller.get()));
        assertEquals(View.VISIBLE, controller.get().bottomNav.getVisibility());
        assertEquals(activity.getString(R.string.Settings_Theme), controller.get().titleView.getText().toString());
        click(controller.get(), R.id.navigation_home);
        assertEquals("Game", shown(controller.get()));
    }

    @Test
    public void settingsChangedOnTheScreensAreReadBackAtTheNextStart() {
        settings();
        click(activity, R.id.buttonDoubleClap);
        click(activity, R.id.buttonVibration);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, R.id.navigation_home);
        click(activity, R.id.buttonService);
        assertTrue(AppSettings.serviceOn);

        // what a new process holds before the start loads the settings
        AppSettings.doubleClapOn = AppSettings.vibrationOn = AppSettings.serviceOn = false;
        // The policy was accepted earlier, so the new start shows the sale, which btnClose
        // dismisses.
        activity = start();
        assertEquals("Sale", shown(activity));
        click(activity, R.id.btnClose);
        assertTrue(checked(R.id.switchDoubleClap));
        assertTrue(checked(R.id.switchVibration));
        // serviceOn comes back true although it was cleared, so the start read it from storage.
        assertTrue(AppSettings.serviceOn);
        click(activity, R.id.navigation_settings);
        assertTrue(checked(R.id.switchDoubleClap));
        assertTrue(checked(R.id.switchVibration));
    }
}
