/*
 * Checks the rating dialog, the low-volume info dialog and the microphone, camera and storage
 * permission dialogs on a home screen reached with ScreensTest's helpers. Each step clicks or
 * sends a local broadcast, then runs 100 ms of main-looper time before asserting. Permission
 * results are simulated by calling onRequestPermissionsResult directly, and Robolectric's shadows
 * report the requested permission, the started activity intents, the latest dialog and toast.
 * setUp resets static ad and screen state before home(), and tearDown destroys every started
 * activity, so their receivers do not catch later tests' broadcasts.
 */
package find.my.phone.by.clapping;

import static find.my.phone.by.clapping.ScreensTest.await;
import static find.my.phone.by.clapping.ScreensTest.click;
import static find.my.phone.by.clapping.ScreensTest.destroyAll;
import static find.my.phone.by.clapping.ScreensTest.home;
import static find.my.phone.by.clapping.ScreensTest.run;
import static find.my.phone.by.clapping.ScreensTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;
import app.ui.RatingDialogFragment;
import find.my.phone.by.clapping.service.ServiceDetector;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating dialog, the low-volume info dialog and the permission dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private MainActivity activity;

    @After
    public void tearDown() {
        destroyAll();
    }

    @Before
    public void setUp() {
        // Statics persist across tests in the JVM; resetting them makes home() take the same path
        // every time.
        AdManager.pendingShows = 0;
        AppSettings.gameScreen = 1;
        activity = home();
    }

    /** The rating dialog as the service's fifth clap asks for it, a star touched and let go. */
    private RatingDialogFragment rate(int star) {
        // The rating action goes through LocalBroadcastManager, so the activity's registered
        // receiver, not the system, shows the dialog during run().
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("find.my.phone.by.clapping.rating"));
        run(100);
        RatingDialogFragment dialog = (RatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Rate");
        // Showing the dialog stores -1 in mCountRating.
        assertEquals(-1, AppSettings.prefs.getInt("mCountRating", 0));
        long now = SystemClock.uptimeMillis();
        View view = dialog.starViews[star];
        // A DOWN and UP at the same time and at point (1,1) inside the star count as one tap on
        // it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0));
        run(100);
        return dialog;
    }

    @Test
    public void oneToThreeStarsShowTheReviewLayerThenThanks() throws Exception {
        // Clearing the recorded events makes await() find only this test's ev_rating.
        FirebaseAnalytics.getInstance(null).events.clear();
        RatingDialogFragment dialog = rate(2);
        assertEquals(View.GONE, dialog.rateLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.reviewLayout.getVisibility());
        // Star index 2 is reported as value "3": the value is the zero-based index plus one.
        assertEquals("3", await("ev_rating").getString("value"));

        // Send swaps the review layer for the thanks layer; a tap on that layer dismisses the
        // dialog, which is gone after the looper runs.
        dialog.requireView().findViewById(R.id.buttonSend).performClick();
        assertEquals(View.VISIBLE, dialog.thanksLayout.getVisibility());
        dialog.thanksLayout.performClick();
        run(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Rate"));
    }

    @Test
    public void fourOrFiveStarsThankAndOpenTheStorePage() throws Exception {
        FirebaseAnalytics.getInstance(null).events.clear();
        RatingDialogFragment dialog = rate(4);
        // Index 4, value "5": the dial layer is hidden and the thanks layer shows while the store
        // page is started as a new activity.
        assertEquals(View.GONE, dialog.dialLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.thanksLayout.getVisibility());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=find.my.phone.by.clapping", store.getDataString());
        assertEquals("5", await("ev_rating").getString("value"));
    }

    @Test
    public void lowVolumeBroadcastShowsTheInfoUntilATap() {
        // The flag is static; clearing it lets the assertion prove the receiver set it.
        ServiceDetector.lowVolumeWarned = false;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("find.my.phone.by.clapping.low"));
        run(100);
        assertTrue(ServiceDetector.lowVolumeWarned);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.textInfo);
        assertEquals(activity.getString(R.string.msg_low_volume), text.getText().toString());
        // A tap anywhere on the dialog's root dismisses it.
        dialog.findViewById(R.id.root).performClick();
        run(100);
        assertFalse(dialog.isShowing());
    }

    /** The latest permission dialog's text; OK is pressed. */
    private String answer() {
        // The text is read before OK is pressed, since OK may dismiss the dialog and start the
        // next step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        return text;
    }

    private void assertRequested(String permission, int code) {
        // Reads the last request recorded by the shadow activity: its first permission and its
        // request code.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    private void deny(String permission, int code) {
        // No system dialog runs; the denial is fed straight into the activity's callback.
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        run(100);
    }

    /** The last dialog opens this app's system settings page with a toast that tells what to allow. */
    private void assertAppSettingsWithToast(int rule) {
        // getNextStartedActivity consumes queued intents, so each call returns the next activity
        // started.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:find.my.phone.by.clapping", settings.getDataString());
        assertEquals(activity.getString(rule), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void microphoneDialogsAskThenSendToTheAppSettings() {
        String mic = Manifest.permission.RECORD_AUDIO;
        click(activity, R.id.buttonService);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back on a microphone dialog goes to the home screen of the phone.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Back starts the phone's home screen but leaves the dialog showing.
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.permission_mic_new), answer());
        assertRequested(mic, 429);

        // a denial asks again at once with the last message
        deny(mic, 429);
        assertEquals(activity.getString(R.string.permission_mic_last), answer());
        // OK on the last message sends the user to the app's settings page instead of requesting
        // again.
        assertAppSettingsWithToast(R.string.permission_mic_rule);

        // With a rationale due, the next click shows the info message and requests with code 429
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(mic, true);
        click(activity, R.id.buttonService);
        assertEquals(activity.getString(R.string.permission_mic_info), answer());
        assertRequested(mic, 429);
    }

    @Test
    public void cameraAndStorageDialogsAskThenSendToTheAppSettings() {
        String camera = Manifest.permission.CAMERA;
        // Unlocking first makes the button ask for the camera rather than offer a reward.
        AppSettings.flashlightUnlocked = true;
        click(activity, R.id.navigation_settings);
        click(activity, R.id.buttonFlashlight);
        assertEquals(activity.getString(R.string.permission_camera_new), answer());
        assertRequested(camera, 431);
        // Unlike the microphone, a camera denial asks again only on the next click.
        deny(camera, 431);
        click(activity, R.id.buttonFlashlight);
        assertEquals(activity.getString(R.string.permission_camera_last), answer());
        assertAppSettingsWithToast(R.string.permission_camera_rule);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        click(activity, R.id.buttonFlashlight);
        assertEquals(activity.getString(R.string.permission_camera_info), answer());
        assertRequested(camera, 431);
        // the grant turns the flashlight on
        shadowOf(activity.getApplication()).grantPermissions(camera);
        activity.onRequestPermissionsResult(431, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppSettings.prefs.getBoolean("isFlashlightOn", false));
        assertTrue(((Checkable) activity.findViewById(R.id.switchFlashlight)).isChecked());

        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        click(activity, R.id.panelChooseMusic);
        // Row 5 of the music categories needs storage access, so a tap asks for it with code 430.
        tapRow(activity, 5);
        assertEquals(activity.getString(R.string.permission_storage), answer());
        assertRequested(storage, 430);
        deny(storage, 430);
        tapRow(activity, 5);
        assertEquals(activity.getString(R.string.permission_storage_last), answer());
        assertAppSettingsWithToast(R.string.permission_storage_rule);
    }
}
