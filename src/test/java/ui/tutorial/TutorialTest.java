/*
 * Starts MainActivity on its home screen and drives three things: the tutorial that follows the
 * microphone grant, its sensitivity page, and the safety tips shown from settings when power
 * saving is switched off. Because the tutorial's animations keep posting tasks, idle runs only the
 * tasks due in the next 100 ms instead of draining the looper. grantMicrophone hands the
 * permission result straight to the activity and returns the tutorial fragment, or null when none
 * is shown. Claps are simulated by sending the clap service's broadcast action through
 * LocalBroadcastManager.
 */
package ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The tutorial after the microphone grant on the home screen, and the safety tips from settings. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** What the clap service broadcasts on each detected clap. */
    private static final String CLAP = "ru.appache.findphonebywhistle.tutor_whistle";

    private MainActivity activity;
    private FragmentManager fm;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Resets a static counter that other test classes may have changed.
        AdManager.pendingShows = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Puts up the home screen, which receives the microphone grant.
        activity.showHome(true);
        idle();
        fm = activity.getSupportFragmentManager();
        prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Runs the main looper a short while: the tutorial's animations loop, so it never goes idle. */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 100;
        // A next-task time of 0 means nothing is queued.
        long next = looper.getNextScheduledTaskTime().toMillis();
        while (next != 0 && next <= end) {
            // Each task may post more work, so the next time is reread after every run; tasks due
            // later than 100 ms from now are left queued.
            looper.runOneTask();
            next = looper.getNextScheduledTaskTime().toMillis();
        }
    }

    /** The system's answer to the home screen's microphone request; the tutorial follows 1.5 s on. */
    private TutorialMainFragment grantMicrophone() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result reaches the activity's callback directly, with request code 429 and a granted
        // microphone.
        activity.onRequestPermissionsResult(429, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 1600 ms of looper time covers the 1.5 s delay before the tutorial appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        idle();
        return (TutorialMainFragment) fm.findFragmentByTag("TutorialMain");
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static SensitivityPageFragment sensitivityPage(TutorialMainFragment tutorial) {
        for (Fragment page : tutorial.getChildFragmentManager().getFragments()) {
            // Only a resumed sensitivity page is returned; null when there is none.
            if (page instanceof SensitivityPageFragment && page.isResumed()) {
                return (SensitivityPageFragment) page;
            }
        }
        return null;
    }

    @Test
    public void nextWalksThePagesAndTheLastWaitsForAClapBeforeFinish() {
        TutorialMainFragment tutorial = grantMicrophone();
        assertNotNull(tutorial);
        assertEquals(3, tutorial.pager.getAdapter().getCount());
        assertEquals(0, tutorial.pager.getCurrentItem());

        click(tutorial.nextButton);
        assertEquals(1, tutorial.pager.getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.nextButton.getVisibility());
        click(tutorial.nextButton);
        assertEquals(2, tutorial.pager.getCurrentItem());
        assertEquals(activity.getString(R.string.Tutor_Finish), tutorial.nextButton.getText().toString());
        // On the last page the button already reads Finish but stays hidden, and "main_tutorial"
        // is not yet saved.
        assertEquals(View.GONE, tutorial.nextButton.getVisibility());
        assertFalse(prefs.getBoolean("main_tutorial", false));

        SensitivityPageFragment page = sensitivityPage(tutorial);
        assertNotNull(page);
        // The clap hides the sensitivity layout and brings the Finish button back.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(CLAP));
        idle();
        assertEquals(View.GONE, page.sensLayout.getVisibility());
        assertEquals(View.VISIBLE, tutorial.nextButton.getVisibility());

        click(tutorial.nextButton);
        // Finish removes the tutorial and saves "main_tutorial" both in AppSettings and in
        // preferences.
        assertNull(fm.findFragmentByTag("TutorialMain"));
        assertTrue(AppSettings.tutorialShown);
        assertTrue(prefs.getBoolean("main_tutorial", false));
    }

    @Test
    public void skipClosesAtOnceAndTheTutorialIsNotShownAgain() {
        TutorialMainFragment tutorial = grantMicrophone();
        assertNotNull(tutorial);
        click(tutorial.skipButton);
        assertNull(fm.findFragmentByTag("TutorialMain"));
        assertTrue(prefs.getBoolean("main_tutorial", false));

        // A second grant shows no tutorial, because "main_tutorial" is already saved.
        assertNull(grantMicrophone());
    }

    @Test
    public void theSensitivityChosenOnTheSliderGoesToTheDetector() {
        TutorialMainFragment tutorial = grantMicrophone();
        click(tutorial.nextButton);
        click(tutorial.nextButton);
        SensitivityPageFragment page = sensitivityPage(tutorial);
        ShadowApplication app = shadowOf(activity.getApplication());
        // Drains the services started by the grant, so the next started service read later is the
        // one sent by the slider.
        while (app.getNextStartedService() != null) {
            // the service start of the grant
        }

        // a tap at the slider's far end picks the highest sensitivity
        SeekBar bar = page.getView().findViewById(R.id.seekBarSens);
        long now = SystemClock.uptimeMillis();
        // x = 10000 lies far past the bar's width, so the tap lands on its maximum; the down and
        // up at one point make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10000f, 1f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000f, 1f, 0));
        idle();

        // The maximum, 4, is stored in AppSettings and under "sens", the hand hint is hidden, and
        // an update.sens intent goes to the service.
        assertEquals(4, AppSettings.sensitivity);
        assertEquals(4, prefs.getInt("sens", -1));
        assertEquals(View.GONE, page.handImage.getVisibility());
        Intent sent = app.getNextStartedService();
        assertNotNull(sent);
        assertEquals("find.my.phone.by.clapping.service.update.sens", sent.getAction());
    }

    @Test
    public void turningPowerSavingOffShowsTheSafetyTipsUntilNext() {
        // Power saving starts on, so the first click switches it off and shows the tips.
        AppSettings.powerSafeMode = true;
        activity.bottomNav.setSelectedItemId(R.id.navigation_settings);
        idle();
        View powerSaving = fm.findFragmentByTag("Settings").getView().findViewById(R.id.buttonSafeEnergy);

        click(powerSaving);
        SafePageFragment tips = (SafePageFragment) fm.findFragmentByTag("TutorialSafe");
        assertNotNull(tips);
        assertTrue(tips.requireDialog().isShowing());
        // btnNext closes the tips dialog and removes its fragment.
        click(tips.requireView().findViewById(R.id.btnNext));
        assertNull(fm.findFragmentByTag("TutorialSafe"));

        // switching power saving back on shows no tips
        click(powerSaving);
        assertTrue(AppSettings.powerSafeMode);
        assertNull(fm.findFragmentByTag("TutorialSafe"));
    }
}
