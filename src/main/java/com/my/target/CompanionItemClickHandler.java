package com.my.target;

import android.content.Context;

import ad.vast.MediaAd;

/**
 * Passes an item picked in the banner's companion menu to the presenter's listener as a click on
 * the ad with the item's link.
 */
public class CompanionItemClickHandler implements CompanionMenu.Listener {
    public final BannerPresenter presenter;
    public final MediaAd ad;

    public CompanionItemClickHandler(BannerPresenter presenter, MediaAd ad) {
        this.presenter = presenter;
        this.ad = ad;
    }

    @Override
    public void onItemClick(Companion.Item item, Context context) {
        presenter.listener.onAdClick(ad, item.url, context);
    }
}
