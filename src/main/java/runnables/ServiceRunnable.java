package runnables;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import find.my.phone.by.clapping.service.ActionReceiver;
import find.my.phone.by.clapping.service.ServiceDetector;
import find.my.phone.by.clapping.service.SoundPlayer;

/**
 * The service's small jobs: 0 registers the ActionReceiver for the notification actions and the
 * screen on/off broadcasts, 1 turns the torch off after a flash, 2 loads the sounds.
 */
public class ServiceRunnable implements Runnable {

    final ServiceDetector service;
    final int type;

    public ServiceRunnable(ServiceDetector service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                ActionReceiver receiver = new ActionReceiver();
                receiver.listener = service.receiverListener;
                IntentFilter filter = new IntentFilter(ActionReceiver.ACTION_CANCEL);
                filter.addAction(ActionReceiver.ACTION_TOGGLE_VIBRATION);
                filter.addAction(ActionReceiver.ACTION_TOGGLE_FLASHLIGHT);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    service.registerReceiver(receiver, filter);
                }
                service.receiver = receiver;
                break;
            case 1:
                // The counterpart of flashOnRunnable: the torch of the first camera id from API 23,
                // else the legacy Camera that openFlash holds.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CameraManager manager = (CameraManager)service.getSystemService(Context.CAMERA_SERVICE);
                        if (manager != null && manager.getCameraIdList().length > 0) {
                            manager.setTorchMode(manager.getCameraIdList()[0], false);
                        }
                    } else {
                        service.releaseCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                service.flashBusy = false;
                break;
            case 2:
                // The first run builds the player; init.sound reloads the chosen sounds into it.
                try {
                    if (service.soundPlayer == null) {
                        service.soundPlayer = new SoundPlayer(service);
                    } else {
                        service.soundPlayer.loadSounds(service);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
