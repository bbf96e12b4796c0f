/*
 * Binds one media ad to a banner layout. The ad's images go into the layout. The image, the close
 * button and the optional companion view get click listeners that hold this presenter, and the
 * presenter listener is told last. The pause, resume, stop and destroy methods do nothing, so
 * bound listeners stay until a later bind replaces them.
 */
package com.my.target;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import core.BannerLayout;
import ad.vast.ActionClickListener;
import ad.vast.MediaAd;
import ad.vast.OwnerClickListener;
import ad.vast.SlotClickListener;
import ad.media.ImageData;

public class BannerPresenter
        implements Presenter {

    public final BannerLayout bannerView;
    public final Presenter.PresenterListener listener;
    public CompanionMenu companionMenu;

    public BannerPresenter( BannerLayout bannerView, Presenter.PresenterListener listener) {
        this.bannerView = bannerView;
        this.listener = listener;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Both image fields and any loaded icon are set before refreshImage, so that call sees all of
     * them. The listener's onBind runs only after every click listener is wired.
     */
    public void bindBanner( MediaAd mediaAd) {

        BannerLayout layout = bannerView;
        ImageData image = mediaAd.image;
        ImageData secondImage = mediaAd.secondImage;
        ImageData iconImage = mediaAd.iconImage;
        layout.image = image;
        layout.secondImage = secondImage;
        // The icon is set only if its bitmap is already loaded. It is shifted by its measured
        // width, which is 0 if the icon was never measured.
        Bitmap bitmap = iconImage != null ? iconImage.getBitmap() : null;
        if (bitmap != null) {
            layout.iconView.setBitmap(bitmap, true);
            RelativeLayout.LayoutParams iconParams = layout.iconParams;
            iconParams.bottomMargin = iconParams.leftMargin = -layout.iconView.getMeasuredWidth();
        }
        layout.refreshImage();
        bannerView.setAgeRestrictions(mediaAd.ageRestrictions);
        // Image clicks go to an owner listener that holds both this presenter and the ad. The
        // close button's listener holds only the presenter.
        bannerView.getImageView().setOnClickListener(new OwnerClickListener(this, mediaAd));
        bannerView.getCloseButton().setOnClickListener(new ActionClickListener(this));

        // The companion's icon must be non-null, since its bitmap is read without a check. A menu
        // is built only when the companion has items; otherwise companionMenu keeps whatever an
        // earlier bind set.
        Companion companion = mediaAd.companion;
        if (companion != null) {
            SlotClickListener slotClickListener = new SlotClickListener(this, companion);
            bannerView.companionView.setVisibility(View.VISIBLE);
            bannerView.companionView.setImageBitmap(companion.icon.getBitmap());
            bannerView.companionView.setOnClickListener(slotClickListener);
            List<Companion.Item> items = companion.items;
            if (items != null) {
                companionMenu = new CompanionMenu(items);
                companionMenu.listener = new CompanionItemClickHandler(this, mediaAd);
            }
        }
        listener.onBind(mediaAd, bannerView);
    }
}
