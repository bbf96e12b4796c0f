/*
 * Turns incoming broadcasts into work on the running ServiceDetector. onReceive first maps each
 * known action to an internal code from 0 to 4. The known actions are the three
 * notification-button actions and the system screen-off and screen-on broadcasts. A second switch
 * then acts on that code through the detector held by the ServiceListener it was given. Screen
 * events start or stop clap detection in power saving mode, and the buttons toggle vibration or
 * flashlight, stop the service, or open MainActivity on a chosen gameScreen. All state it reads
 * and writes lives in AppSettings' static fields.
 */
package find.my.phone.by.clapping.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.ui.AppSettings;

public class ActionReceiver extends BroadcastReceiver {

    /**
     * Action of the close button's PendingIntent built in ServiceDetector.createNotification. It
     * maps to code 2.
     */
    public static final String ACTION_CANCEL = "find.my.phone.by.clapping.service.close";

    /**
     * Action of the vibration button's PendingIntent. It maps to code 4.
     */
    public static final String ACTION_TOGGLE_VIBRATION = "find.my.phone.by.clapping.service.vibro";

    /**
     * Action of the flashlight button's PendingIntent. It maps to code 3.
     */
    public static final String ACTION_TOGGLE_FLASHLIGHT = "find.my.phone.by.clapping.service.flash";

    /**
     * Every branch below casts this to ServiceDetector.ServiceListener to reach the service, so
     * any other implementation throws ClassCastException on the first known action. While it is
     * null, every broadcast is ignored.
     */
    public ActionListener listener;

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action == null || listener == null) {
            return;
        }
        // Read once into a local, so all branches use the same listener even if the field is
        // reassigned during the call.
        final ActionListener mListener = this.listener;
        // The value stays -1 for any action the first switch does not know. No case in the second
        // switch matches -1, so such broadcasts do nothing.
        int code = -1;
        switch (action) {
            case ACTION_CANCEL:
                code = 2;
                break;
            case Intent.ACTION_SCREEN_OFF:
                code = 0;
                break;
            case Intent.ACTION_SCREEN_ON:
                code = 1;
                break;
            case ACTION_TOGGLE_VIBRATION:
                code = 4;
                break;
            case ACTION_TOGGLE_FLASHLIGHT:
                code = 3;
                break;
        }
        switch (code) {
            // In power saving mode the detector listens only while the screen is off, unless
            // the app in the foreground keeps it running once the screen comes back on.
            case 0:
                AppSettings.isScreenOn = false;
                if (AppSettings.powerSafeMode) {
                    ((ServiceDetector.ServiceListener)mListener).detector.startDetector();
                }
                break;
            case 1:
                AppSettings.isScreenOn = true;
                if (AppSettings.powerSafeMode && !AppSettings.foreground) {
                    ((ServiceDetector.ServiceListener)mListener).detector.stopDetector();
                }
                break;
            case 2:
                // The UI is told first, then serviceOn is persisted as false. stopSelf still runs if
                // either step throws NullPointerException.
                try {
                    ((ServiceDetector.ServiceListener)mListener).detector.sendAction("find.my.phone.by.clapping.close");
                    // Cleared only after the close broadcast has gone out. When prefs are loaded,
                    // the value is also stored under the key isOn.
                    AppSettings.serviceOn = false;
                    if (AppSettings.prefs != null) {
                        AppSettings.prefs.edit().putBoolean("isOn", AppSettings.serviceOn).apply();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((ServiceDetector.ServiceListener)mListener).detector.stopSelf();
                break;
            case 3:
                // The flash toggle needs both the unlock and camera permission. Otherwise the
                // notification shade is closed and MainActivity opens with gameScreen 2
                // (unlocked, no permission) or 3 (locked).
                if (AppSettings.flashlightUnlocked) {
                    if (ContextCompat.checkSelfPermission(((ServiceDetector.ServiceListener)mListener).detector.getApplicationContext(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Example: flashlightOn false becomes true and is saved. The UI is told,
                        // and the notification is rebuilt so its button shows notif_flash_on.
                        AppSettings.flashlightOn = !AppSettings.flashlightOn;
                        if (AppSettings.prefs != null) {
                            AppSettings.prefs.edit().putBoolean("isFlashlightOn", AppSettings.flashlightOn).apply();
                        }
                        ((ServiceDetector.ServiceListener)mListener).detector.sendAction("find.my.phone.by.clapping.flashlight");
                        ((ServiceDetector.ServiceListener)mListener).detector.updateNotification();
                    } else {
                        Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        ((ServiceDetector.ServiceListener)mListener).detector.sendBroadcast(i);
                        AppSettings.gameScreen = 2;
                        ((ServiceDetector.ServiceListener)mListener).detector.openMainActivity();
                    }
                } else {
                    Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    ((ServiceDetector.ServiceListener)mListener).detector.sendBroadcast(i);
                    AppSettings.gameScreen = 3;
                    ((ServiceDetector.ServiceListener)mListener).detector.openMainActivity();
                }
                break;
            case 4:
                // Vibration has no permission check. A locked state opens MainActivity with
                // gameScreen 4.
                if (AppSettings.vibrationUnlocked) {
                    AppSettings.vibrationOn = !AppSettings.vibrationOn;
                    if (AppSettings.prefs != null) {
                        AppSettings.prefs.edit().putBoolean("isVibrationOn", AppSettings.vibrationOn).apply();
                    }
                    ((ServiceDetector.ServiceListener)mListener).detector.sendAction("find.my.phone.by.clapping.vibration");
                    ((ServiceDetector.ServiceListener)mListener).detector.updateNotification();
                } else {
                    Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    ((ServiceDetector.ServiceListener)mListener).detector.sendBroadcast(i);
                    AppSettings.gameScreen = 4;
                    ((ServiceDetector.ServiceListener)mListener).detector.openMainActivity();
                }
                break;
        }
    }

    /**
     * Declares no methods. ActionReceiver uses it only as the field type and casts it to
     * ServiceDetector.ServiceListener to reach the service.
     */
    public interface ActionListener {
    }
}
