package fullscreen;

/**
 * Stand-in for the ad SDK's full-screen content callback (the SDK is not served): what a shown
 * ad reports, in this order: shown, reward earned (rewarded kinds only), dismissed; or a failure.
 */
public abstract class ShowCallback {
    public void onShown() {}

    public void onRewardEarned() {}

    public void onDismissed() {}

    public void onShowFailed(String message) {}
}
