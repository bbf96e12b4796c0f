package app.ui;

/**
 * A move that runs when an interstitial is done (or at once when none is shown).
 */
public interface ActionCallback {
    void onAction();
}
