package runnables;

import find.my.phone.by.clapping.service.ServiceDetector;

/** The service's detectRunnable: answers a counted clap on the main thread. */
public class DetectRunnable implements Runnable {

    final ServiceDetector service;

    public DetectRunnable(ServiceDetector service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onClapDetected();
    }
}
