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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.emoji2.text.k_2;

import analytics.AnalDataStore;
import app.analytics.Analytics;
import analytics.ScreenEventTask;

import audio.SampleDispatcher;

import broadcast.LocalBroadcaster;

import coroutines.CoroutineLauncher;

import detection.ClapOnsetDetector;

import dispatchers.AppDispatchers;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.io.IOException;
import java.util.List;

import listeners.PriceObserver;

import microphone.MicDispatcherFactory;

import notifications.NotificationSupport;

import permissions.PermissionUtil;

import runnables.DetectorExceptionHandler;
import runnables.ServiceRunnable;

import scopes.CoroutineScopes;

import app.ui.AppSettings;

import styles.MediaActionsStyle;

/**
 * Foreground service that runs the clap detector on the microphone and answers each clap with
 * sound, vibration, torch and local broadcasts.
 */
public class ServiceDetector extends Service {

    /**
     * Read once when the class loads, so changing AppSettings.fastMode later does not change this
     * value.
     */
    public static int pollDelay = AppSettings.fastMode ? 250 : 400;
    /**
     * Static, so the low-volume warning goes out at most once per process, not once per service
     * instance.
     */
    public static boolean lowVolumeWarned = false;

    public ActionReceiver receiver;
    public SampleDispatcher audioDispatcher;
    public ClapOnsetDetector clapProcessor;
    public Thread detectorThread;
    public SoundPlayer soundPlayer;
    public AudioManager audioManager;

    public Vibrator vibrator;
    public long lastEventTime;
    /**
     * Indexed by AppSettings.vibrationPattern, valid range 0..2. Each row is an off/on waveform in
     * milliseconds that starts with a 0 ms delay.
     */
    public final long[][] vibrationPatterns = new long[][]{
            {0, 250, 200, 250, 150, 150, 75, 150, 75, 150},
            {0, 50, 100, 50, 100, 50, 100, 400, 100, 300, 100, 350, 50, 200, 100, 100, 50, 600},
            {0, 150, 50, 75, 50, 75, 50, 150, 50, 75, 50, 75, 50, 300},
    };
    /**
     * How long the torch stays on, in milliseconds, indexed by AppSettings.flashDelayIndex (0..2).
     * Index 1 keeps it lit for one second.
     */
    public final int[] flashDelays = new int[]{500, 1000, 1500};
    public Camera camera;
    /**
     * Indexed by AppSettings.sensitivityIndex (0..4) and passed to ClapOnsetDetector as its
     * sensitivity.
     */
    public int[] sensitivityLevels = new int[]{10, 15, 25, 35, 45};
    /**
     * Set once the torch is switched on. While it is true, onClapDetected posts no further flash.
     */
    public boolean flashBusy = false;

    public ActionReceiver.ActionListener receiverListener = new ServiceListener(this);
    public final Handler flashHandler = new Handler();
    public final Handler handler = new Handler();

    /**
     * Only carries the service reference. ActionReceiver casts its listener to this type to reach
     * the detector, so any other ActionListener there would fail that cast.
     */
    static class ServiceListener implements ActionReceiver.ActionListener {

        final ServiceDetector detector;

        ServiceListener(ServiceDetector detector) {
            this.detector = detector;
        }
    }

    public int flashCount = 0;
    public final Runnable detectRunnable = new k_2(this);
    // Switches the torch on and schedules flashOffRunnable
    public final Runnable flashOnRunnable = new Runnable() {
        @Override public void run() {
            try {
                // From API 23 the torch is driven through CameraManager on the first camera id,
                // without holding a Camera. Older devices open the legacy Camera, which
                // releaseCamera closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CameraManager manager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);
                    if (manager != null && manager.getCameraIdList().length > 0) {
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
            // Set even when switching the torch on threw, so the off runnable is still scheduled
            // after the delay.
            flashBusy = true;
            flashHandler.postDelayed(flashOffRunnable, flashDelays[AppSettings.flashDelayIndex]);
        }
    };

    public final Runnable flashOffRunnable = new ServiceRunnable(this, 1);

    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens only when no camera is held yet, so a repeated call does not open camera 0 twice.
     * Torch mode is preferred, then plain flash-on. With neither, the field is cleared and no
     * preview is started.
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
                            context.camera = null;
                        }
                        if (context.camera != null) {
                            context.camera.setParameters(camparams);
                            context.camera.startPreview();
                            try {
                                // Gives the preview a target without any visible view.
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
     * Turns the flash off before stopping the preview and releasing, then clears the field so
     * openFlash can open again. If any of these calls throws, the field keeps its old value.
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

    public final void onClapDetected() {
        try {
            // Lazily fills Analytics when nothing has set it up yet. A NullPointerException from
            // analytics is swallowed so the feedback below always runs.
            if (!Analytics.initialized) {
                Analytics.context = this;
                Analytics.dataStore = new AnalDataStore(this);
                Analytics.initialized = true;
            }
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0,
                    new ScreenEventTask(screen, null), 3, null);
        } catch (NullPointerException ex) {
        }
        if (soundPlayer != null) {
            // currentMusic 5 means a custom track played by MediaPlayer. Any other value uses the
            // clips preloaded into the SoundPool.
            if (AppSettings.currentMusic != 5) {
                try {
                    soundPlayer.soundPool.play(
                            soundPlayer.streamIds[soundPlayer.soundIndex],
                            1,
                            1,
                            0,
                            0,
                            1
                    );
                    // Cycles through the loaded clips in order. With 3 clips the index runs 0, 1,
                    // 2, 0.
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

        if (AppSettings.isVibrationOn) {
            long[] pattern = vibrationPatterns[AppSettings.vibrationPattern];
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Repeat index -1 plays the waveform once, without looping.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
        }

        // flashBusy keeps claps from stacking torch cycles. Camera permission is checked on every
        // clap because it can be revoked while the service runs.
        if (AppSettings.isFlashlightOn && !flashBusy) {
            boolean isFlashAvailable = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (isFlashAvailable && PermissionUtil.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                flashHandler.post(flashOnRunnable);
            }
        }

        // A negative counter disables the rating prompt. Otherwise every clap increments it, and
        // the rating broadcast is sent from the fifth clap on (counter 4 before the increment),
        // once per clap.
        int ratingCount = AppSettings.ratingCounter;
        if (ratingCount >= 0) {
            AppSettings.ratingCounter = ratingCount + 1;
            if (ratingCount >= 4) sendAction("find.my.phone.by.clapping.rating");
        }

        //Notify about low volume
        if (!lowVolumeWarned) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Only a fully muted music stream triggers the warning. A volume of 1 does not.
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
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Started here so detection runs even when the first start intent has no action.
        startDetector();

        new Handler().post(new ServiceRunnable(this, 0));

        //Init sounds in another thread
        new Thread(new ServiceRunnable(this, 2)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only pre-M devices hold a legacy Camera. From M the torch goes through CameraManager and
        // nothing is held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            releaseCamera();

        stopDetector();
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, hence the null check.
            unregisterReceiver(receiver);
        }
        if (soundPlayer != null) {
            if (soundPlayer.soundPool != null) {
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
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // From API 30 the service declares camera and microphone foreground types so it can
            // use both. Entering the foreground runs on every start command, and a failure is only
            // logged.
            if (Build.VERSION.SDK_INT >= 30) {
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
        // A null intent, or one without an action, gets nothing beyond the foreground call above.
        if (intent == null || intent.getAction() == null) return super.onStartCommand(intent, flags, startId);

        String action = intent.getAction();
        switch (action) {
            case "find.my.phone.by.clapping.service.stop.detector":
                stopDetector();
                break;
            case "find.my.phone.by.clapping.service.init.detector":
                startDetector();
                break;
            // Sensitivity is fixed when the detector is built, so a new level needs a full stop
            // and start.
            case "find.my.phone.by.clapping.service.update.sens":
                stopDetector();
                startDetector();
                break;
            case "find.my.phone.by.clapping.service.init.sound":
                new Thread(new ServiceRunnable(this, 2)).start();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing while a detector thread exists, so the microphone is never opened twice. Uses
     * 44100 Hz with 2048-sample buffers, about 46 ms of audio per buffer (2048 / 44100 ≈ 0.046 s).
     */
    public final void startDetector() {
        if (detectorThread != null) return;
        try {
            Log.d("3201", "InitDetector, sens = " + sensitivityLevels[AppSettings.sensitivityIndex]);

            audioDispatcher = MicDispatcherFactory.fromMicrophone(44100, 2048, 0);
            double sensitivity = sensitivityLevels[AppSettings.sensitivityIndex];
            clapProcessor = new ClapOnsetDetector(44100, 2048, new PriceObserver(this), sensitivity, 10.0);
            // If the microphone could not be opened the dispatcher is null and detectorThread
            // stays null, so a later call tries again.
            if (audioDispatcher != null) {
                audioDispatcher.addProcessor(clapProcessor);
                detectorThread = new Thread(audioDispatcher);
                try {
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

    /**
     * The processor is detached before the dispatcher stops. Clearing detectorThread lets
     * startDetector build a fresh pipeline.
     */
    public final void stopDetector() {
        if (detectorThread == null) return;
        try {
            Log.d("3201", "StopDetector");
            if (audioDispatcher != null) {
                audioDispatcher.removeProcessor(clapProcessor);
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
     * AppSettings. If the extras ask for side-channel delivery, the update goes through
     * NotificationManagerCompat's side channel and the system copy with id 101 is cancelled.
     * Otherwise id 101, the same id startForeground uses, is replaced in place.
     */
    public void updateNotification() {
        NotificationManagerCompat notificationManager = new NotificationManagerCompat(this);
        Notification notification = createNotification().build();
        Bundle extras = NotificationSupport.getExtras(notification);
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            NotificationManagerCompat.NotifyTask task = new NotificationManagerCompat.NotifyTask(
                    getPackageName(), 101, null, notification);
            synchronized (NotificationManagerCompat.sLock) {
                if (NotificationManagerCompat.sSideChannelManager == null) {
                    NotificationManagerCompat.sSideChannelManager =
                            new NotificationManagerCompat.SideChannelManager(getApplicationContext());
                }
                NotificationManagerCompat.sSideChannelManager.mHandler.obtainMessage(0, task).sendToTarget();
            }
            notificationManager.mNotificationManager.cancel(null, 101);
        } else {
            notificationManager.mNotificationManager.notify(null, 101, notification);
        }
    }

    public final void sendAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The channel is created on every build. Creating a channel whose id already exists does not
     * reset the user's settings for it.
     */
    public NotificationSupport.NotificationBuilder createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat mNotificationManager = new NotificationManagerCompat(this);
            NotificationChannel notificationChannel =
                    new NotificationChannel("find.my.phone.by.clapping.service", "Find phone", NotificationManager.IMPORTANCE_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // All three broadcasts share request code 12345 but differ in action, so they stay three
        // distinct PendingIntents. FLAG_UPDATE_CURRENT only refreshes the extras of a matching
        // one.
        PendingIntent pspry = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_CANCEL),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pshowV = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_SHOW_VOLUME_SETTINGS),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pshowLight = PendingIntent.getBroadcast(
                this,
                12345,
                new Intent().setAction(ActionReceiver.ACTION_SHOW_LIGHT_SETTINGS),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                0
        );
        String NOTIFICATION_CHANNEL_ID = "find.my.phone.by.clapping.service";
        NotificationSupport.NotificationBuilder mBuilder;
        mBuilder = new NotificationSupport.NotificationBuilder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.notification.icon = R.drawable.notif_logo;
        mBuilder.addAction(
                AppSettings.isFlashlightOn ? R.drawable.notif_flash_on : R.drawable.notif_flash_off,
                getString(R.string.Settings_Flashlight),
                pshowLight
        );
        mBuilder.addAction(
                AppSettings.isVibrationOn ? R.drawable.notif_vibro_on : R.drawable.notif_vibro_off,
                getString(R.string.Settings_Vibration),
                pshowV
        );
        mBuilder.addAction(
                R.drawable.notif_off,
                "Close",
                pspry
        );
        mBuilder.setFlag(8, true);
        mBuilder.showWhen = false;
        MediaActionsStyle mp = new MediaActionsStyle();
        // Indices 0..2 are the flash, vibration and close actions, in the order they are added
        // above. Reordering the addAction calls changes which buttons the compact view shows.
        mp.compactActionIndices = new int[]{0, 1, 2};
        if (mBuilder.style != mp) {
            mBuilder.style = mp;
            mp.setBuilder(mBuilder);
        }
        mBuilder.contentIntent = pi;
        return mBuilder;
    }
}
