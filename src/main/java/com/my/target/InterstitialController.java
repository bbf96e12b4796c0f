package com.my.target;

/**
 * A fullscreen ad's controller; its close button goes to the close listener.
 */
public class InterstitialController {
    public CloseListener closeListener;

    public interface CloseListener {
        void onClose();
    }
}
