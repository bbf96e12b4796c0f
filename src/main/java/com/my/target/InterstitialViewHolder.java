package com.my.target;

/**
 * A fullscreen ad's views; closeListener is an InterstitialController.CloseListener when set.
 */
public class InterstitialViewHolder {
    public Object closeListener;
}
