package com.my.target;

import android.content.Context;
import android.view.View;

import ad.vast.MediaAd;
import core.BannerLayout;

/**
 * Shows an ad in a view and follows the host's lifecycle.
 */
public interface Presenter {
    View getView();

    void pause();

    void resume();

    void stop();

    void destroy();

    interface PresenterListener {
        void onBind(MediaAd ad, BannerLayout view);

        void onCloseClick();

        /**
         * url is the link that was picked, or null for the ad's own.
         */
        void onAdClick(MediaAd ad, String url, Context context);
    }
}
