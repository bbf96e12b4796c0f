/*
 * Checks the first start, bottom-bar switching, Back from each screen and one analytics event, and
 * holds static helpers the other test classes import. launch(), start() and home() build
 * MainActivity at growing depth, with run() advancing the main looper and click() and tapRow()
 * acting then running 100 ms. Every controller built is recorded in a static list so destroyAll(),
 * called from each class's tearDown, destroys all of them. controller points to the latest one, so
 * after a recreate controller.get() returns the new activity while older references still hold the
 * old one.
 */
package find.my.phone.by.clapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.ui.AppSettings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first start, the bottom bar and Back from every screen; the home toggle's event. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Statics outlive a test; resetting them gives home() the same path each time.
        AdManager.pendingShows = 0;
        AppSettings.gameScreen = 1;
    }

    /** The last started activity's controller (a recreated activity is its new get()). */
    static ActivityController<MainActivity> controller;
    /**
     * Holds every controller launched, including several in one test, so none is left undestroyed.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** Starts MainActivity as the launcher does. */
    static MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts MainActivity and lets the splash run out. */
    static MainActivity start() {
        launch();
        // 8000 ms of looper time lets the splash finish its delayed steps.
        run(8000);
        return controller.get();
    }

    @After
    public void tearDown() {
        destroyAll();
    }

    /** Destroys the started activities: their broadcast receivers would outlive the test. */
    static void destroyAll() {
        // Each is destroyed in order, then the list is cleared so the next test starts empty.
        for (ActivityController<MainActivity> each : started) each.pause().stop().destroy();
        started.clear();
    }

    /** A first start, the policy accepted and the sale skipped: the home screen. */
    static MainActivity home() {
        MainActivity activity = start();
        // Accept stores the policy consent and opens the sale; No skips it to the home screen.
        click(activity, R.id.buttonAccept);
        click(activity, R.id.btnNo);
        return activity;
    }

    /** Runs the main looper for ms of its time. */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(MainActivity activity, int id) {
        // The 100 ms run lets posted fragment transactions complete before any check.
        activity.findViewById(id).performClick();
        run(100);
    }

    /** The tag of the screen in the activity's container. */
    static String shown(MainActivity activity) {
        // Returns null when the container holds no fragment.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.layout);
        return screen == null ? null : screen.getTag();
    }

    private void back(String expected) {
        activity.onBackPressed();
        run(100);
        assertEquals(expected, shown(activity));
    }

    private void open(int id, String expected) {
        click(activity, id);
        assertEquals(expected, shown(activity));
    }

    @Test
    public void firstStartGoesSplashPolicySaleHome() {
        activity = launch();
        // Right after setup(), before the looper has run, the splash is the shown screen.
        assertEquals("Splash", shown(activity));
        run(8000);
        assertEquals("Policy", shown(activity));
        // The bottom bar stays hidden until the home screen.
        assertEquals(View.GONE, activity.bottomNav.getVisibility());

        open(R.id.buttonAccept, "Sale");
        assertTrue(AppSettings.prefs.getBoolean("PrivacyPoliticsApplied", false));
        open(R.id.btnNo, "Game");
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
        assertEquals(View.VISIBLE, activity.actionBar.getVisibility());
        assertEquals(activity.getString(R.string.app_name), activity.titleView.getText().toString());
    }

    @Test
    public void bottomBarSwitchesHomeAndSettings() {
        activity = home();
        open(R.id.navigation_settings, "Settings");
        assertEquals(activity.getString(R.string.settings), activity.titleView.getText().toString());
        open(R.id.navigation_home, "Game");
        assertEquals(activity.getString(R.string.app_name), activity.titleView.getText().toString());
    }

    @Test
    public void backFromTheScreensOfTheHomeTabGoesHome() {
        activity = home();
        open(R.id.btnSoundSearch, "Category");
        back("Game");
        // Unlocking through the static skips the reward step.
        AppSettings.vibrationUnlocked = true;
        open(R.id.buttonVibration, "Vibro");
        back("Game");
        AppSettings.flashlightUnlocked = true;
        // With the camera granted, the button opens the screen instead of a permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open(R.id.buttonFlashlight, "Flash");
        back("Game");

        // Back on the home screen leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheScreensOfTheSettingsTabGoesToSettings() {
        activity = home();
        // the mode panels show while their feature is on
        AppSettings.flashlightOn = AppSettings.vibrationOn = true;
        open(R.id.navigation_settings, "Settings");
        open(R.id.panelChooseMusic, "Category");
        back("Settings");
        open(R.id.panelChooseFlashlight, "Flash");
        back("Settings");
        open(R.id.panelChooseVibration, "Vibro");
        back("Settings");
        AppSettings.themeUnlocked = true;
        open(R.id.buttonTheme, "Skins");
        back("Settings");
        open(R.id.textPrivacyPolicy, "Policy");
        // Opened from settings, the policy shows its status check.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkPolicyStatus).getVisibility());
        back("Settings");
    }

    @Test
    public void backFromASoundListAndTheUserMusicGoesToTheCategories() {
        activity = home();
        open(R.id.btnSoundSearch, "Category");
        pickCategory(0, "Sound");
        back("Category");
        // With storage granted, row 5 opens UserMusic instead of a permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickCategory(5, "UserMusic");
        back("Category");
    }

    private void pickCategory(int row, String expected) {
        tapRow(activity, row);
        assertEquals(expected, shown(activity));
    }

    /** Taps a row of the shown list, laid out tall enough for every row. */
    static void tapRow(MainActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.list);
        // An exact 1080 by 6000 layout binds every row; otherwise findViewHolderForAdapterPosition
        // returns null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        run(100);
    }

    @Test
    public void doubleClapToggleIsCountedAndReachesFirebase() throws Exception {
        activity = home();
        // Waiting for the session start and then clearing makes the toggle event the first match
        // for await().
        await("ev_session_start");
        FirebaseAnalytics.getInstance(activity).events.clear();
        AppSettings.openSoundTracks[3][2] = true;

        click(activity, R.id.buttonDoubleClap);

        assertTrue(AppSettings.doubleClapOn);
        Bundle params = await("btn_toggle_clap");
        assertEquals("1", params.getString("count"));
        assertEquals("Game", params.getString("screen_name"));
        // These parameters assert a first session and a first press of this toggle.
        assertEquals("1", params.getString("session_number"));
        assertEquals("1", params.getString("sound_number"));
        Integer stored = null;
        // The DataStore is written off the test thread; this polls up to 200 times, 10 ms apart,
        // reading the first emitted value with runBlocking until the key appears.
        for (int i = 0; i < 200 && stored == null; i++, Thread.sleep(10)) {
            Preferences saved = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                    FlowKt.first(Analytics.analDataStore.getDataStore().getData(), c));
            stored = saved.get(PreferencesKeys.intKey("COUNT_BTN_TOGGLE_CLAP"));
        }
        assertEquals(Integer.valueOf(1), stored);
    }

    /** The parameters of the first event of that name that reached Firebase. */
    static Bundle await(String name) throws InterruptedException {
        // The list is read through the shared instance and iterated under its own lock, so events
        // added concurrently do not break the loop.
        List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(null).events;
        // Up to 500 passes, 10 ms apart, about five seconds; the first event with the name wins,
        // else AssertionError.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            synchronized (events) {
                for (Map.Entry<String, Bundle> event : events) {
                    if (event.getKey().equals(name)) return event.getValue();
                }
            }
        }
        throw new AssertionError(name + " not logged");
    }
}
