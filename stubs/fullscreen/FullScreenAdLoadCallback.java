package fullscreen;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's full-screen load callback (the SDK is not served). onLoaded receives
 * the loaded ad: a FullScreenAd, RewardedAd or RewardedInterstitialAd as requested.
 */
public abstract class FullScreenAdLoadCallback {
    public abstract void onLoaded(Object ad);

    public abstract void onLoadFailed(LoadAdError error);
}
