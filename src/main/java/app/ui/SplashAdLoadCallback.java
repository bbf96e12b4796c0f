/*
 * Handles the splash interstitial load: success stores the ad and sets SplashFragment.adLoaded,
 * which stops the splash polling early; failure clears the ad and logs the message, so the splash
 * waits out its time.
 */
package app.ui;

import android.util.Log;

import find.my.phone.by.clapping.AdManager;

import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;

public class SplashAdLoadCallback extends FullScreenAdLoadCallback
{
    public final AdManager owner;
    
    public SplashAdLoadCallback(AdManager manager)
    {
        owner = manager;
    }

    @Override
    public void onLoadFailed(com.google.android.gms.ads.LoadAdError loadAdError)
    {
        owner.interstitialAd = null;
        Log.d("3201", "requestAdMobSplashInterstitial = " + loadAdError.getMessage());
    }

    @Override
    public void onLoaded(Object response)
    {
        FullScreenAd ad = (FullScreenAd) response;
        owner.interstitialAd = ad;
        SplashFragment.adLoaded = true;
    }
}
