package runnables;

import android.util.Log;

/**
 * Catches what ends the detector thread (TarsosDSP throws an Error when the audio stream fails), so
 * a microphone failure stops detection without taking the app down.
 */
public class DetectorExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final DetectorExceptionHandler INSTANCE = new DetectorExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("3201", "Detector stopped", e);
    }
}
