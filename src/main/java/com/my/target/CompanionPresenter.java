package com.my.target;

import android.view.View;

import ad.vast.BannerClickListener;
import ad.vast.MediaAd;

/**
 * Makes a view open an ad's companion when clicked: its menu when it has items, else its link.
 */
public class CompanionPresenter {
    public final View view;
    public final MediaAd ad;
    public final CompanionMenu menu;

    public CompanionPresenter(View view, MediaAd ad) {
        this.view = view;
        this.ad = ad;
        Companion companion = ad.companion;
        menu = companion != null && companion.items != null ? new CompanionMenu(companion.items) : null;
        view.setOnClickListener(new BannerClickListener(this));
    }
}
