package find.my.phone.by.clapping;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdRequest;
import ads.BannerView;
import app.analytics.AdIntStartSender;
import app.analytics.AdIntTrigSender;
import app.analytics.AdInterRewShowSender;
import app.analytics.AdInterRewStartSender;
import app.analytics.AdRewFailEvent;
import app.analytics.AdRewShowEvent;
import app.analytics.AdRewStartEvent;
import app.analytics.SendAdIntFailTask;
import app.analytics.SendAdIntShowTask;
import app.sale.RewardSaleDialog;
import app.sale.ThanksSaleDialog;
import app.ui.ActionCallback;
import app.ui.AppSettings;
import app.ui.QuietAdLoadCallback;
import app.ui.SplashAdCallback;
import com.google.android.gms.ads.LoadAdError;
import consent.ConsentForm;
import coroutines.CoroutineLauncher;
import dispatchers.AppDispatchers;
import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;
import fullscreen.RewardedAd;
import fullscreen.RewardedInterstitialAd;
import fullscreen.ShowCallback;
import scopes.CoroutineScopes;

/**
 * The app's ad coordinator, one per MainActivity: consent, the splash and the regular
 * interstitial, the banner, rewarded and rewarded interstitial ads, and what a reward unlocks.
 * Premium users get no ads: consent is not asked, so nothing loads, and no interstitial shows.
 */
public class AdManager {

    /**
     * User actions since the last interstitial (the screens raise it; a shown interstitial and a
     * skin change reset it). An interstitial is due from ACTIONS_PER_INTERSTITIAL on.
     */
    public static int pendingShows;
    public static final int ACTIONS_PER_INTERSTITIAL = 3;
    /** Reward-sale watches that make the user ads-free. */
    public static final int FREE_ADS_WATCHES = 2;

    /** True between MainActivity's onResume and onPause: an interstitial shows only then. */
    public static boolean activityResumed;

    public static String bannerAdUnitId = "";
    public static String interstitialAdUnitId = "";
    public static String interSplashAdUnitId = "";
    public static String rewardedAdUnitId = "";
    public static String rewardedInterstitialAdUnitId = "";

    /** What a rewarded ad unlocks; the row kinds carry the row's position as progress. */
    public enum RewardType {
        FLASH_OPEN, VIBRATION_OPEN, THEMES_OPEN, SALE_FREE_ADS, FLASH, CATEGORY, SOUND, VIBRATION
    }

    /** What AdManager calls back on its activity. */
    public interface AdHost {
        /** The first visible fragment among the tags, or null. */
        Fragment findFragment(String... tags);
    }

    public final MainActivity activity;
    public final AdHost host;
    public final boolean premium;
    /** Set by MainActivity once the unit ids are known: ads may be requested from then on. */
    public boolean adUnitsSet;
    /** Set when consent handling has finished: the ads may load from then on. */
    public boolean consentFinished;
    /** Ads-free (bought, or two reward-sale watches): the banner stays hidden. */
    public boolean hideBanner;
    public FullScreenAd interstitialAd;
    public RewardedAd rewardedAd;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public final BannerView bannerView;

    public AdManager(MainActivity activity, AdHost host, boolean premium) {
        this.activity = activity;
        this.host = host;
        this.premium = premium;
        hideBanner = AppSettings.rewardWatchCount >= FREE_ADS_WATCHES;
        // Hidden until a screen with the bars asks for it through updateBannerVisibility.
        bannerView = new BannerView(activity);
        bannerView.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.banner)).addView(bannerView);
        if (!premium) {
            ConsentForm.loadAndShowIfRequired(activity, new SplashAdCallback(this, activity));
        }
    }

    /** Personalised ads unless the user unchecked them on the policy screen. */
    public AdRequest buildAdRequest() {
        return new AdRequest(AppSettings.prefs.getBoolean("Personal", true));
    }

    public void setupBanner(Activity activity) {
        bannerView.setAdUnitId(bannerAdUnitId);
        bannerView.loadAd(buildAdRequest());
    }

    public void updateBannerVisibility() {
        bannerView.setVisibility(premium || hideBanner ? View.GONE : View.VISIBLE);
    }

    public void loadRewarded(Activity activity) {
        RewardedAd.load(activity, rewardedAdUnitId, buildAdRequest(), new FullScreenAdLoadCallback() {
            @Override
            public void onLoaded(Object ad) {
                rewardedAd = (RewardedAd) ad;
            }

            @Override
            public void onLoadFailed(LoadAdError error) {
                rewardedAd = null;
            }
        });
    }

    public void loadRewardedInterstitial(Activity activity) {
        RewardedInterstitialAd.load(activity, rewardedInterstitialAdUnitId, buildAdRequest(), new FullScreenAdLoadCallback() {
            @Override
            public void onLoaded(Object ad) {
                rewardedInterstitialAd = (RewardedInterstitialAd) ad;
            }

            @Override
            public void onLoadFailed(LoadAdError error) {
                rewardedInterstitialAd = null;
            }
        });
    }

    /**
     * Moves on through callback: after an interstitial when one is due (pendingShows, the activity
     * in front, ads not off), else at once.
     */
    public void showInterstitial(Activity activity, String tag, ActionCallback callback) {
        if (premium || hideBanner || !activityResumed || pendingShows < ACTIONS_PER_INTERSTITIAL) {
            callback.onAction();
            return;
        }
        show(activity, tag, callback);
    }

    /**
     * The end of the splash: shows the splash interstitial whatever pendingShows says, and loads
     * the regular interstitial after it (at once when none had loaded).
     */
    public void showInterstitialAndReload(Activity activity, String tag, ActionCallback callback) {
        if (premium || hideBanner) {
            callback.onAction();
            return;
        }
        show(activity, tag, callback);
    }

    private void show(Activity activity, String tag, ActionCallback callback) {
        FullScreenAd ad = interstitialAd;
        String unit = ad != null ? ad.adUnitId : interstitialAdUnitId;
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdIntTrigSender(tag, unit, null), 3, null);
        if (ad == null) {
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendAdIntFailTask(tag, unit, null), 3, null);
            callback.onAction();
            loadInterstitial(activity);
            return;
        }
        interstitialAd = null;
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdIntStartSender(tag, unit, null), 3, null);
        ad.show(activity, new ShowCallback() {
            @Override
            public void onShown() {
                pendingShows = 0;
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendAdIntShowTask(tag, unit, null), 3, null);
            }

            @Override
            public void onShowFailed(String message) {
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendAdIntFailTask(tag, unit, null), 3, null);
                callback.onAction();
                loadInterstitial(activity);
            }

            @Override
            public void onDismissed() {
                callback.onAction();
                loadInterstitial(activity);
            }
        });
    }

    private void loadInterstitial(Activity activity) {
        if (adUnitsSet && consentFinished) {
            FullScreenAd.load(activity, interstitialAdUnitId, buildAdRequest(), new QuietAdLoadCallback(this));
        }
    }

    /**
     * Shows a rewarded ad (the rewarded interstitial when no rewarded ad is loaded); an earned
     * reward unlocks what type names, progress being the row (or, for SALE_FREE_ADS, the watch
     * count reached).
     */
    public void showReward(Activity activity, RewardType type, int progress) {
        String reward = type.name();
        FullScreenAd ad = rewardedAd != null ? rewardedAd : rewardedInterstitialAd;
        if (ad == null) {
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdRewFailEvent(reward, rewardedAdUnitId, null), 3, null);
            if (adUnitsSet && consentFinished) {
                loadRewarded(activity);
                loadRewardedInterstitial(activity);
            }
            return;
        }
        boolean interstitial = ad != rewardedAd;
        if (interstitial) {
            rewardedInterstitialAd = null;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdInterRewStartSender(reward, ad.adUnitId, null), 3, null);
        } else {
            rewardedAd = null;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdRewStartEvent(reward, ad.adUnitId, null), 3, null);
        }
        ad.show(activity, new ShowCallback() {
            boolean earned;

            @Override
            public void onShown() {
                if (interstitial) {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdInterRewShowSender(reward, ad.adUnitId, null), 3, null);
                } else {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdRewShowEvent(reward, ad.adUnitId, null), 3, null);
                }
            }

            @Override
            public void onRewardEarned() {
                earned = true;
                unlock(type, progress);
            }

            @Override
            public void onShowFailed(String message) {
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdRewFailEvent(reward, ad.adUnitId, null), 3, null);
            }

            @Override
            public void onDismissed() {
                if (interstitial) loadRewardedInterstitial(activity);
                else loadRewarded(activity);
                // The screens change once the ad is gone and the activity is in front again.
                if (earned) {
                    if (type == RewardType.SALE_FREE_ADS) saleWatched();
                    else refreshScreen();
                }
            }
        });
    }

    /** Unlocks what the reward names and saves it under the keys BillingRepository writes. */
    private void unlock(RewardType type, int progress) {
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        switch (type) {
            case FLASH_OPEN:
                AppSettings.flashlightUnlocked = true;
                editor.putBoolean("OpenFlashlight", true);
                break;
            case VIBRATION_OPEN:
                AppSettings.vibrationUnlocked = true;
                editor.putBoolean("OpenVibration", true);
                break;
            case THEMES_OPEN:
                AppSettings.themeUnlocked = true;
                editor.putBoolean("OpenTheme", true);
                break;
            case FLASH:
                AppSettings.openFlashlights[progress] = true;
                editor.putBoolean("OpenFlashlight" + progress, true);
                break;
            case VIBRATION:
                AppSettings.openVibrations[progress] = true;
                editor.putBoolean("OpenVibration" + progress, true);
                break;
            case CATEGORY:
                AppSettings.openSounds[progress] = true;
                editor.putBoolean("OpenSound" + progress, true);
                break;
            case SOUND:
                int category = AppSettings.selectedMusic;
                AppSettings.openSoundTracks[category][progress] = true;
                editor.putBoolean("OpenSound" + category + progress, true);
                break;
            case SALE_FREE_ADS:
                AppSettings.rewardWatchCount = progress;
                editor.putInt("RewardWatchCount", progress);
                break;
        }
        editor.apply();
    }

    /** Redraws the toggles or list rows of the screen that asked for the reward. */
    private void refreshScreen() {
        Fragment screen = host.findFragment("Game", "Settings", "Flash", "Vibro", "Category", "Sound");
        if (screen instanceof BaseFragment) {
            ((BaseFragment) screen).refreshToggles();
        } else if (screen != null && screen.getView() != null) {
            RecyclerView list = screen.getView().findViewById(R.id.list);
            if (list != null && list.getAdapter() != null) list.getAdapter().notifyDataSetChanged();
        }
    }

    /** One reward-sale watch done: the count moves on; the last one makes the user ads-free. */
    private void saleWatched() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RewardSaleDialog dialog = (RewardSaleDialog) fm.findFragmentByTag("RewardSale");
        if (AppSettings.rewardWatchCount < FREE_ADS_WATCHES) {
            if (dialog != null) dialog.updateWatchCount();
            return;
        }
        if (dialog != null) dialog.dismiss();
        activity.appViewModel.adsFreeByReward.setValue(true);
        new ThanksSaleDialog().show(fm, "ThanksSale");
    }
}
