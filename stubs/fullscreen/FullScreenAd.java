package fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import ads.AdRequest;

/**
 * Stand-in for the ad SDK's interstitial ad (the SDK is not served). A load with a non-empty unit
 * id gives an ad, an empty one fails. A shown ad reports shown, then dismissed at once (there is
 * no ad screen); an ad shows once, a second show fails. Callbacks come on the main looper, later,
 * as the SDK's do.
 */
public class FullScreenAd {
    public final String adUnitId;
    private final boolean rewarded;
    private boolean shown;

    FullScreenAd(String adUnitId, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.rewarded = rewarded;
    }

    public static void load(Context context, String adUnitId, AdRequest request, FullScreenAdLoadCallback callback) {
        deliver(adUnitId == null || adUnitId.isEmpty() ? null : new FullScreenAd(adUnitId, false), callback);
    }

    static void deliver(FullScreenAd ad, FullScreenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.onLoaded(ad);
            } else {
                callback.onLoadFailed(new LoadAdError("No ad unit id"));
            }
        });
    }

    public void show(Activity activity, ShowCallback callback) {
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) {
                callback.onShowFailed("The ad was already shown");
                return;
            }
            callback.onShown();
            if (rewarded) {
                callback.onRewardEarned();
            }
            callback.onDismissed();
        });
    }
}
