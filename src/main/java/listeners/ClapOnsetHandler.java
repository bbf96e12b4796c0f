package listeners;

import android.os.SystemClock;

import app.ui.AppSettings;
import be.tarsos.dsp.onsets.OnsetHandler;
import find.my.phone.by.clapping.service.ServiceDetector;

/**
 * The clap detector's onset handler, called on the detector thread. Each onset is a clap; with
 * double clap on, only the second of two claps within ServiceDetector.doubleClapWindow counts. A clap that
 * counts posts the service's detectRunnable to its main-thread handler.
 */
public class ClapOnsetHandler implements OnsetHandler {

    final ServiceDetector service;

    public ClapOnsetHandler(ServiceDetector service) {
        this.service = service;
    }

    @Override
    public void handleOnset(double time, double salience) {
        if (AppSettings.doubleClapOn) {
            long now = SystemClock.uptimeMillis();
            if (service.lastEventTime == 0 || now - service.lastEventTime > ServiceDetector.doubleClapWindow) {
                service.lastEventTime = now;
                return;
            }
            service.lastEventTime = 0;
        }
        service.handler.post(service.detectRunnable);
    }
}
