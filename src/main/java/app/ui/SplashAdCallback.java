/*
 * Consent-form callback that marks consent as finished on the ad manager and, when ad units are
 * set, starts loading the splash interstitial, the banner, the rewarded ad and the rewarded
 * interstitial.
 */
package app.ui;

import android.app.Activity;

import consent.ConsentFormError;
import consent.ConsentListener;

import find.my.phone.by.clapping.AdManager;

import fullscreen.FullScreenAd;

public final class SplashAdCallback implements ConsentListener
{
    public final AdManager owner;
    public final Activity activity;

    public SplashAdCallback(AdManager manager, Activity act) 
    {
        owner = manager;
        activity = act;
    }
    
    @Override
    public final void onConsentFinished(ConsentFormError formError) 
    {
        owner.consentFinished = true;

        // Ads are requested only while owner.adUnitsSet is true; the consent flag above is set
        // either way.
        if (owner.adUnitsSet) 
        {
            // load interstitial
            FullScreenAd.load(activity, AdManager.interSplashAdUnitId, owner.buildAdRequest(), new SplashAdLoadCallback(owner));
            // The splash interstitial goes to SplashAdLoadCallback, which also ends the splash
            // wait once it loads.
            owner.setupBanner(activity);
            owner.loadRewarded(activity);
            owner.loadRewardedInterstitial(activity);
        }
    }
}
