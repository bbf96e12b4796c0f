/*
 * Runs a service that listens to the microphone for claps and answers with sound, vibration and a
 * torch flash. startDetector builds a TarsosDSP AudioDispatcher feeding a PercussionOnsetDetector
 * on its own thread, and stopDetector detaches it; a non-null detectorThread marks detection as
 * running. onClapDetected performs the response from the SoundPlayer, the vibration and flash
 * tables and AppSettings, posting the flash through flashHandler. createNotification builds the
 * foreground notification, whose buttons broadcast to ActionReceiver, which calls back here
 * through ServiceListener. UI updates leave as in-process broadcasts from sendAction.
 */
package find.my.phone.by.clapping.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.analytics.AnalDataStore;
import app.analytics.Analytics;
import app.analytics.EvResponseEvent;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.onsets.PercussionOnsetDetector;

import coroutines.CoroutineLauncher;

import dispatchers.AppDispatchers;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.io.IOException;
import java.util.List;

import listeners.ClapOnsetHandler;

import microphone.MicDispatcherFactory;

import runnables.DetectorExceptionHandler;
import runnables.ServiceRunnable;

import scopes.CoroutineScopes;

import app.ui.AppSettings;

public class ServiceDetector extends Service {

    /**
     * Evaluated once when the class is initialized, so a later change to AppSettings.fastMode does
     * not affect it. It is 250 if fastMode is set at that moment, otherwise 400.
     */
    public static int doubleClapWindow = AppSettings.fastMode ? 250 : 400;
    /**
     * Static, so once a zero media volume has been reported it stays reported for the life of the
     * process, not just of one service instance.
     */
    public static boolean lowVolumeWarned = false;

    /**
     * Unregistered in onDestroy only when non-null.
     */
    public ActionReceiver receiver;
    public AudioDispatcher audioDispatcher;
    public PercussionOnsetDetector clapProcessor;
    /**
     * Acts as the running flag for startDetector and stopDetector. Non-null means a dispatcher
     * thread was started and not yet stopped.
     */
    public Thread detectorThread;
    public SoundPlayer soundPlayer;
    public AudioManager audioManager;

    public Vibrator vibrator;
    public long lastEventTime;
    /**
     * Indexed by AppSettings.currentVibration, valid range 0..2. Each row is an off/on waveform in
     * milliseconds that starts with a 0 ms delay.
     */
    public final long[][] vibrationPatterns = new long[][]{
            {0, 250, 200, 250, 150, 150, 75, 150, 75, 150},
            {0, 50, 100, 50, 100, 50, 100, 400, 100, 300, 100, 350, 50, 200, 100, 100, 50, 600},
            {0, 150, 50, 75, 50, 75, 50, 150, 50, 75, 50, 75, 50, 300},
    };
    /**
     * How long the torch stays on, in milliseconds, indexed by AppSettings.currentFlashlight (0..2).
     * Index 1 keeps it lit for one second.
     */
    public final int[] flashDelays = new int[]{500, 1000, 1500};
    /**
     * Used only below API level M, where openFlash opens camera 0 and releaseCamera frees it.
     */
    public Camera camera;
    /**
     * Indexed by AppSettings.sensitivity (0..4) and passed to PercussionOnsetDetector as its
     * sensitivity.
     */
    public int[] sensitivityLevels = new int[]{10, 15, 25, 35, 45};
    /**
     * onClapDetected skips the flash while this is true. flashOnRunnable sets it after trying to
     * turn the torch on.
     */
    public boolean flashBusy = false;

    /**
     * ActionReceiver casts its listener to ServiceListener, so this is the kind of object it needs
     * to reach this service.
     */
    public ActionReceiver.ActionListener receiverListener = new ServiceListener(this);
    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * constructs the service.
     */
    public final Handler flashHandler = new Handler();
    public final Handler handler = new Handler();

    /**
     * Gives ActionReceiver the service through the detector field. It carries no other state.
     */
    static class ServiceListener implements ActionReceiver.ActionListener {

        final ServiceDetector detector;

        ServiceListener(ServiceDetector detector) {
            this.detector = detector;
        }
    }

    public int flashCount = 0;
    /**
     * Wraps onClapDetected so it can be passed where a Runnable is expected.
     */
    public final Runnable detectRunnable = this::onClapDetected;
    // Switches the torch on and schedules flashOffRunnable
    public final Runnable flashOnRunnable = new Runnable() {
        @Override public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CameraManager manager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);
                    if (manager != null && manager.getCameraIdList().length > 0) {
                        // Only the first camera id gets torch mode.
                        String cameraId = manager.getCameraIdList()[0];
                        if (cameraId != null) {
                            manager.setTorchMode(cameraId, true);
                        }
                    }
                } else {
                    openFlash(ServiceDetector.this);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set, and the off runnable scheduled, even when turning the torch on threw, so the
            // off step is always queued.
            flashBusy = true;
            // Example: currentFlashlight 2 selects flashDelays[2] = 1500 ms before
            // flashOffRunnable runs.
            flashHandler.postDelayed(flashOffRunnable, flashDelays[AppSettings.currentFlashlight]);
        }
    };

    public final Runnable flashOffRunnable = new ServiceRunnable(this, 1);

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task of its own to start
     * an activity into.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens only when no camera is held yet, so a repeated call does not open camera 0 twice.
     * Torch mode is preferred, then plain flash-on. With neither, the camera is released, the
     * field is cleared and no preview is started.
     */
    public static void openFlash(ServiceDetector context) {
        if (Camera.getNumberOfCameras() > 0 && context.camera == null) {
            try {
                context.camera = Camera.open(0);
                if (context.camera != null) {
                    Camera.Parameters camparams = context.camera.getParameters();
                    if (camparams != null) {
                        List<String> flashModes = camparams.getSupportedFlashModes();
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            camparams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            camparams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        } else {
                            context.camera.release();
                            context.camera = null;
                        }
                        if (context.camera != null) {
                            context.camera.setParameters(camparams);
                            context.camera.startPreview();
                            try {
                                SurfaceTexture texture = new SurfaceTexture(0);
                                context.camera.setPreviewTexture(texture);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the flash mode off before stopping the preview and releasing. It then clears camera,
     * so openFlash's null check lets it open the camera again.
     */
    public final void releaseCamera() {
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in order: analytics event, sound, vibration, flash, rating counter, low-volume
     * check, tutor broadcast. Each optional step has its own guard, so a missing player, vibrator
     * or permission skips only that step.
     */
    public final void onClapDetected() {
        try {
            // Analytics is set up here on the first clap if nothing set Analytics.initialized
            // before. A NullPointerException in this block is swallowed, so the rest of the clap
            // response still runs.
            if (!Analytics.initialized) {
                Analytics.context = getApplicationContext();
                Analytics.analDataStore = new AnalDataStore(this);
                Analytics.initialized = true;
            }
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0,
                    new EvResponseEvent(screen, null), 3, null);
        } catch (NullPointerException ex) {
        }
        if (soundPlayer != null) {
            // Theme 5 means the user's own track played by MediaPlayer. Every other theme plays
            // from the SoundPool.
            if (AppSettings.currentMusic != 5) {
                try {
                    // Plays the sample at soundIndex at full left and right volume, priority 0, no
                    // loop and normal rate.
                    soundPlayer.soundPool.play(
                            soundPlayer.streamIds[soundPlayer.soundIndex],
                            1,
                            1,
                            0,
                            0,
                            1
                    );
                    // Round-robin over the loaded variants: with three entries, successive claps
                    // play 0, 1, 2, 0.
                    if (++soundPlayer.soundIndex >= soundPlayer.streamIds.length) {
                        soundPlayer.soundIndex = 0;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else try {
                if (soundPlayer.mediaPlayer != null) {
                    soundPlayer.mediaPlayer.start();
                }
            } catch (IllegalStateException ex) {
                Log.e("3201", "prepare() failed");
            }
        }

        if (AppSettings.vibrationOn) {
            long[] pattern = vibrationPatterns[AppSettings.currentVibration];
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Repeat index -1 plays the waveform once instead of looping it.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
        }

        if (AppSettings.flashlightOn && !flashBusy) {
            boolean isFlashAvailable = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (isFlashAvailable && ContextCompat.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Posted rather than run inline, so the torch switch runs on flashHandler's
                // looper.
                flashHandler.post(flashOnRunnable);
            }
        }

        // A negative countRating turns the counter off. Otherwise each clap adds one, and the
        // rating broadcast goes out when the value read was 4 or more. Reading 4 stores 5 and
        // sends it, and every later clap sends it again.
        int ratingCount = AppSettings.countRating;
        if (ratingCount >= 0) {
            AppSettings.countRating = ratingCount + 1;
            if (ratingCount >= 4) sendAction("find.my.phone.by.clapping.rating");
        }

        //Notify about low volume
        if (!lowVolumeWarned) {
            // Only an exact zero triggers the warning. Any other media volume leaves
            // lowVolumeWarned false, so the check repeats on the next clap.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (volume == 0) {
                lowVolumeWarned = true;
                sendAction("find.my.phone.by.clapping.low");
            }
        }

        sendAction("ru.appache.findphonebywhistle.tutor_whistle");
    }

    @Override

    public void onCreate() {
        super.onCreate();
        // Settings must be loaded before startDetector, because it indexes sensitivityLevels with
        // AppSettings.sensitivity.
        AppSettings.load(this);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        startDetector();

        // Posted to a handler on the constructing thread, so it runs after onCreate has returned.
        new Handler().post(new ServiceRunnable(this, 0));

        //Init sounds in another thread
        new Thread(new ServiceRunnable(this, 2)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // On M and later the torch goes through CameraManager and no Camera object is opened. Only
        // older versions hold one to release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            releaseCamera();

        stopDetector();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (soundPlayer != null) {
            if (soundPlayer.soundPool != null) {
                // The pool is released and nulled, so a later play in onClapDetected lands in its
                // caught NullPointerException rather than on a released pool.
                soundPlayer.soundPool.release();
                soundPlayer.soundPool = null;
            }
            if (soundPlayer.mediaPlayer != null) {
                soundPlayer.mediaPlayer.release();
                soundPlayer.mediaPlayer = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs on every start command, before the action is read and even for a
        // null intent. Any failure is logged and the command still runs.
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // Id 101 is shared with updateNotification, which replaces this same notification.
                startForeground(
                        101, createNotification().build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                );
            } else {
                startForeground(101, createNotification().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent == null || intent.getAction() == null) return super.onStartCommand(intent, flags, startId);

        String action = intent.getAction();
        switch (action) {
            case "find.my.phone.by.clapping.service.stop.detector":
                stopDetector();
                break;
            case "find.my.phone.by.clapping.service.init.detector":
                startDetector();
                break;
            case "find.my.phone.by.clapping.service.update.sens":
                // Restarting is how a new sensitivity takes effect, because startDetector reads
                // sensitivityLevels only while building the detector.
                stopDetector();
                startDetector();
                break;
            case "find.my.phone.by.clapping.service.init.sound":
                new Thread(new ServiceRunnable(this, 2)).start();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void startDetector() {
        // Returns at once while a detector is running, so repeated init commands do not open the
        // microphone twice.
        if (detectorThread != null) return;
        try {
            Log.d("3201", "InitDetector, sens = " + sensitivityLevels[AppSettings.sensitivity]);

            // 44100 Hz sample rate, 2048-sample buffers and no overlap. The detector below is
            // given the same rate and buffer size.
            audioDispatcher = MicDispatcherFactory.fromMicrophone(44100, 2048, 0);
            // Example: sensitivity index 2 gives 25, which is passed along with a threshold of
            // 10.0.
            double sensitivity = sensitivityLevels[AppSettings.sensitivity];
            clapProcessor = new PercussionOnsetDetector(44100, 2048, new ClapOnsetHandler(this), sensitivity, 10.0);
            // Without a dispatcher no thread is made, and detectorThread stays null so a later
            // startDetector tries again.
            if (audioDispatcher != null) {
                audioDispatcher.addAudioProcessor(clapProcessor);
                detectorThread = new Thread(audioDispatcher);
                try {
                    // Exceptions thrown on the audio thread go to DetectorExceptionHandler instead
                    // of the default handler.
                    detectorThread.setUncaughtExceptionHandler(DetectorExceptionHandler.INSTANCE);
                    detectorThread.start();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final void stopDetector() {
        // Returns when nothing was started, so stopDetector and startDetector may be called in any
        // order.
        if (detectorThread == null) return;
        try {
            Log.d("3201", "StopDetector");
            if (audioDispatcher != null) {
                audioDispatcher.removeAudioProcessor(clapProcessor);
                // The processor is detached before stop. The thread is not joined; only the
                // reference is dropped, so startDetector can build a new one.
                audioDispatcher.stop();
            }
            detectorThread = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the notification after a toggle so the flash and vibration icons follow
     * AppSettings. Id 101, the same id startForeground uses, is replaced in place (or sent through
     * NotificationManagerCompat's side channel when the extras ask for it).
     */
    public void updateNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification notification = createNotification().build();
        notificationManager.notify(101, notification);
    }

    public final void sendAction(String action) {
        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public NotificationCompat.Builder createNotification() {
        // Creating a channel whose id already exists does not add a second one, so each rebuild
        // reuses the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
            NotificationChannel notificationChannel =
                    new NotificationChannel("find.my.phone.by.clapping.service", "Find phone", NotificationManager.IMPORTANCE_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // All three buttons share request code 12345 but differ in action, so they remain separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes each one on every rebuild.
        PendingIntent closeIntent = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_CANCEL),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent vibrationIntent = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_TOGGLE_VIBRATION),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent flashlightIntent = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_TOGGLE_FLASHLIGHT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_IMMUTABLE
        );
        String NOTIFICATION_CHANNEL_ID = "find.my.phone.by.clapping.service";
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.notif_logo);
        // Action order matters: flashlight is index 0, vibration 1 and close 2, the indexes passed
        // to setShowActionsInCompactView below.
        mBuilder.addAction(
                AppSettings.flashlightOn ? R.drawable.notif_flash_on : R.drawable.notif_flash_off,
                getString(R.string.Settings_Flashlight),
                flashlightIntent
        );
        mBuilder.addAction(
                AppSettings.vibrationOn ? R.drawable.notif_vibro_on : R.drawable.notif_vibro_off,
                getString(R.string.Settings_Vibration),
                vibrationIntent
        );
        mBuilder.addAction(
                R.drawable.notif_off,
                "Close",
                closeIntent
        );
        // Keeps the rebuilds that updateNotification posts under id 101 from sounding or vibrating
        // again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setShowWhen(false);
        MediaStyle mp = new MediaStyle();
        mp.setShowActionsInCompactView(0, 1, 2);
        mBuilder.setStyle(mp);
        mBuilder.setContentIntent(pi);
        return mBuilder;
    }
}
