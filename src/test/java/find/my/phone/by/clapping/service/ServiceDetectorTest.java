/*
 * Runs ServiceDetector as a started service under Robolectric and feeds its microphone with
 * synthetic PCM through ShadowAudioRecord. The tests then check what the detector triggers: sounds
 * from its SoundPool or MediaPlayer, vibration patterns, the torch, local broadcasts and the
 * foreground notification's actions. start creates the service on one quiet frame so its sounds
 * can load. hear stops the detector, swaps in new audio and starts a fresh detector through
 * service intents, and listen joins the detector thread before running the main looper. Each case
 * is configured through the "settings" preferences and the AppSettings statics, and a
 * LocalBroadcastManager receiver records the actions the service sends.
 */
package find.my.phone.by.clapping.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;
import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The clap service, with the microphone fed by the test through ShadowAudioRecord. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetectorTest {

    /**
     * Service commands are this prefix plus a suffix such as "stop.detector" or "init.sound".
     */
    private static final String ACTION = "find.my.phone.by.clapping.service.";

    private Application app;
    private SharedPreferences prefs;
    /**
     * The suffix of each local broadcast received, in arrival order; tests count or search it.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Set by start; tearDown destroys the service it holds.
     */
    private ServiceController<ServiceDetector> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Both are statics that outlive a test. The low-volume warning must be re-armed, or the
        // test expecting exactly one "low" would see none.
        ServiceDetector.lowVolumeWarned = false;
        AppSettings.foreground = false;
        // Screens that earlier test classes started and never closed stay registered in the
        // process-wide LocalBroadcastManager and would answer the claps (rating, tutorial): here
        // the app's screens are closed.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"rating", "low", "close", "flashlight"}) {
            filter.addAction("find.my.phone.by.clapping." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // substring(26) drops the 26-character "find.my.phone.by.clapping." prefix,
                // leaving "rating", "low", "close" or "flashlight".
                broadcasts.add(intent.getAction().substring(26));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // ServiceController.destroy runs after failing tests too; clearing the source stops a
        // later test from reading leftover audio.
        if (controller != null) controller.destroy();
        ShadowAudioRecord.clearSource();
    }

    /**
     * The microphone hears frames of 2048 samples, one per letter: q a quiet room, s a soft clap,
     * C a loud clap; then the recording ends.
     */
    private static void feed(String frames) {
        // A fixed seed of 1 gives the same noise on every run, so whether a frame counts as a clap
        // is repeatable.
        Random random = new Random(1);
        // Each frame is 2048 16-bit samples, that is 4096 bytes; "qqqCqqqq" gives 8 frames and
        // 32768 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(frames.length() * 4096).order(ByteOrder.LITTLE_ENDIAN);
        for (char frame : frames.toCharArray()) {
            // Samples are uniform in [-amplitude, amplitude): 20000 for C is close to the 16-bit
            // limit of 32767, 1500 for s and 100 for q.
            int amplitude = frame == 'C' ? 20000 : frame == 's' ? 1500 : 100;
            for (int i = 0; i < 2048; i++) {
                pcm.putShort((short)((random.nextFloat() * 2 - 1) * amplitude));
            }
        }
        // flip makes reads start at the first sample and stop at the last one written.
        pcm.flip();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Returning -1 once every byte has been read ends the recording, which lets the
                // detector thread finish and the join in listen return.
                if (!pcm.hasRemaining()) return -1;
                // A read may span two frames; the chunk size is whatever the recorder asks for.
                int read = Math.min(size, pcm.remaining());
                pcm.get(data, offset, read);
                return read;
            }
        });
    }

    /** Starts the service in a quiet room; once its sounds are loaded it hears the frames. */
    private ServiceDetector start(String frames) throws InterruptedException {
        // A single quiet frame makes the first detector end quickly without triggering anything.
        feed("q");
        controller = Robolectric.buildService(ServiceDetector.class).create().startCommand(0, 1);
        listen();
        // An empty string skips the second recording, for tests that only need the running
        // service.
        if (!frames.isEmpty()) hear(frames);
        return controller.get();
    }

    /** Lets the detector hear all the audio and the sounds load, then runs the main thread. */
    private void listen() throws InterruptedException {
        ServiceDetector service = controller.get();
        // Waits up to 10 s for the detector thread to consume all the audio.
        service.detectorThread.join(10000);
        // soundPlayer is set once the sounds are loaded; this polls for up to 5 s.
        for (int i = 0; service.soundPlayer == null && i < 500; i++) Thread.sleep(10);
        // Runs whatever the detector handed to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The running service hears new audio through a fresh detector. */
    private void hear(String frames) throws InterruptedException {
        // The old detector is stopped before the source is replaced, so only the fresh one started
        // by init.detector reads the new audio.
        command("stop.detector");
        feed(frames);
        command("init.detector");
        listen();
    }

    private void command(String action) throws InterruptedException {
        // startId 2 for every later command; the intent's action selects what the service does.
        controller.withIntent(new Intent(ACTION + action)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean played(ServiceDetector service, int sound) {
        // ShadowSoundPool records playbacks by raw resource id, so a sound can be checked without
        // audio output.
        ShadowSoundPool pool = shadowOf(service.soundPlayer.soundPool);
        return pool.wasResourcePlayed(sound);
    }

    private Vibrator vibrator() {
        return (Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void loudClapPlaysChosenSoundVibratesAndFlashesTheTorch() throws Exception {
        prefs.edit().putInt("currentMusic", 1).putBoolean("isVibrationOn", true).putInt("currentVibration", 2)
                .putBoolean("isFlashlightOn", true).putInt("currentFlashlight", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager camera = (CameraManager)app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        // Three quiet frames, one loud clap, then four quiet frames.
        ServiceDetector service = start("qqqCqqqq");

        // currentMusic 1 selects the bell sound instead of the default.
        assertTrue(played(service, R.raw.sound_bell_0));
        assertFalse(played(service, R.raw.sound_default_0));
        // currentVibration 2 indexes the service's own vibrationPatterns array.
        assertArrayEquals(service.vibrationPatterns[2], shadowOf(vibrator()).getPattern());
        assertTrue(shadowOf(camera).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        // At 990 ms of looper time the torch is still on, and 10 ms later it is off: the flash
        // lasts 1000 ms.
        assertTrue(shadowOf(camera).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(shadowOf(camera).getTorchMode("0"));
        // flashBusy is cleared once the torch goes off, so a later clap can flash again.
        assertFalse(service.flashBusy);
    }

    @Test
    public void silenceTriggersNothing() throws Exception {
        // Rating is sent from the fifth clap on, so with a count of 4 a single detected clap would
        // broadcast "rating"; vibration is on so any clap would vibrate.
        prefs.edit().putBoolean("isVibrationOn", true).putInt("mCountRating", 4).commit();

        ServiceDetector service = start("qqqqqqqqqqqq");

        assertFalse(played(service, R.raw.sound_default_0));
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(Collections.emptyList(), broadcasts);
    }

    @Test
    public void torchStaysOffWithoutTheCameraPermission() throws Exception {
        prefs.edit().putBoolean("isFlashlightOn", true).commit();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        // No CAMERA permission was granted, although the device reports a flash.
        ServiceDetector service = start("qqqCqqqq");

        // The sound still plays and the flash is never marked busy, so only the torch is skipped.
        assertTrue(played(service, R.raw.sound_default_0));
        assertFalse(service.flashBusy);
    }

    @Test
    public void userTrackPlaysWhenCurrentMusicIs5() throws Exception {
        // currentMusic 5 plays the user's track with id 7. addMediaInfo gives its content URI a
        // 3000 ms duration so the shadow MediaPlayer can prepare it.
        prefs.edit().putInt("currentMusic", 5).putLong("mUserMusicId", 7).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        ServiceDetector service = start("qqqCqqqq");

        assertTrue(service.soundPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void doubleClapNeedsTwoClapsWithinTheWindow() throws Exception {
        prefs.edit().putBoolean("isDoubleClap", true).commit();

        ServiceDetector service = start("qqqCqqqq");
        // With double clap on, a single clap plays nothing.
        assertFalse(played(service, R.raw.sound_default_0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The claps sit at frames 2 and 7, five frames or 10240 samples apart, and together give
        // exactly one playback.
        hear("qqCqqqqCqqq");

        assertEquals(1, shadowOf(service.soundPlayer.soundPool).getResourcePlaybacks(R.raw.sound_default_0).size());
    }

    @Test
    public void ratingFromTheFifthClapAndLowVolumeWarningOnce() throws Exception {
        prefs.edit().putInt("mCountRating", 3).commit();
        AudioManager audio = (AudioManager)app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 0 makes each clap meet a silent stream; lowVolumeWarned lets the warning
        // out only once.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // Three claps take the count from 3 to 6; ratings go out at 5 and 6, so there are 2.
        start("qqCqqqqqCqqqqqCqqq");

        assertEquals(6, AppSettings.countRating);
        assertEquals(2, Collections.frequency(broadcasts, "rating"));
        assertEquals(1, Collections.frequency(broadcasts, "low"));
    }

    @Test
    public void sensitivityUpdateAndSoundReloadReachTheDetector() throws Exception {
        prefs.edit().putInt("sens", 0).putInt("currentMusic", 1).commit();

        ServiceDetector service = start("qqqsqqqq");
        // At sensitivity 0 the soft clap is not detected.
        assertFalse(played(service, R.raw.sound_bell_0));

        command("stop.detector");
        assertNull(service.detectorThread);
        // The old array is kept so the wait below can tell when init.sound has replaced it.
        int[] loaded = service.soundPlayer.streamIds;
        AppSettings.sensitivity = 4;
        AppSettings.currentMusic = 3;
        command("init.sound");
        // Waits until a new array is in place and its first stream id is non-zero, for up to 5 s.
        for (int i = 0; (service.soundPlayer.streamIds == loaded || service.soundPlayer.streamIds[0] == 0) && i < 500; i++) {
            Thread.sleep(10);
        }
        feed("qqqsqqqq");
        // The stop above left detectorThread null, and listen joins it, so update.sens must start
        // a fresh detector that reads this audio.
        command("update.sens");
        listen();

        // At sensitivity 4 the same soft clap is heard, and it plays sound 3 (space) instead of
        // the bell.
        assertTrue(played(service, R.raw.sound_space_0));
        assertFalse(played(service, R.raw.sound_bell_0));
    }

    @Test
    public void foregroundNotificationActionsToggleOpenTheAppAndClose() throws Exception {
        prefs.edit().putBoolean("isOn", true).putBoolean("OpenFlashlight", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // No second recording; only the notification matters here.
        ServiceDetector service = start("");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(3, notification.actions.length);
        // The first action shows the flash-off icon while the flashlight is off.
        assertEquals(R.drawable.notif_flash_off, notification.actions[0].getIcon().getResId());

        // send() fires the action's PendingIntent; idle delivers it to the service.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.flashlightOn);
        assertTrue(prefs.getBoolean("isFlashlightOn", false));
        NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted again under the same id, with the icon switched to flash-on.
        assertEquals(R.drawable.notif_flash_on,
                shadowOf(manager).getNotification(101).actions[0].getIcon().getResId());

        // Vibration is locked: the app opens on the vibration offer instead.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.vibrationOn);
        assertEquals(4, AppSettings.gameScreen);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // The close action stops the service, saves "isOn" false and broadcasts "close".
        notification.actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(prefs.getBoolean("isOn", true));
        assertTrue(broadcasts.contains("close"));
    }

    @Test
    public void screenOnStopsAndScreenOffStartsTheDetectorInPowerSavingMode() throws Exception {
        prefs.edit().putBoolean("isPowerSafeMode", true).commit();
        ServiceDetector service = start("");

        // In power saving mode, screen on stops the detector and clears its thread.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.detectorThread);

        // A fresh source is fed before screen off, so the detector thread started by it has audio
        // to read.
        feed("q");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(service.detectorThread);
    }
}
