/*
 * Stores the result of an interstitial load in the ad manager without logging or touching splash
 * state: the loaded ad on success, null on failure.
 */
package app.ui;

import find.my.phone.by.clapping.AdManager;

import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;

public class QuietAdLoadCallback extends FullScreenAdLoadCallback
{
    public final AdManager owner;
    
    public QuietAdLoadCallback(AdManager manager)
    {
        owner = manager;
    }

    @Override
    public void onLoadFailed(com.google.android.gms.ads.LoadAdError loadAdError) 
    {
        owner.interstitialAd = null;
    }            

    @Override
    public void onLoaded(Object response) 
    {
        FullScreenAd ad = (FullScreenAd) response;
        owner.interstitialAd = ad;
    }
}
