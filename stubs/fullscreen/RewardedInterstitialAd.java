package fullscreen;

import android.content.Context;

import ads.AdRequest;

/**
 * Stand-in for the ad SDK's rewarded interstitial ad (the SDK is not served): a FullScreenAd that
 * reports the reward earned between shown and dismissed.
 */
public final class RewardedInterstitialAd extends FullScreenAd {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId, true);
    }

    public static void load(Context context, String adUnitId, AdRequest request, FullScreenAdLoadCallback callback) {
        deliver(adUnitId == null || adUnitId.isEmpty() ? null : new RewardedInterstitialAd(adUnitId), callback);
    }
}
