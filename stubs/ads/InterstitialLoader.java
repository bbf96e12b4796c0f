package ads;

import android.content.Context;

import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;

/**
 * Stand-in for the ad SDK's interstitial load under the name MainActivity calls (the SDK is not
 * served): the same load as FullScreenAd.load.
 */
public final class InterstitialLoader {
    private InterstitialLoader() {}

    public static void load(Context context, String adUnitId, AdRequest request, FullScreenAdLoadCallback callback) {
        FullScreenAd.load(context, adUnitId, request, callback);
    }
}
