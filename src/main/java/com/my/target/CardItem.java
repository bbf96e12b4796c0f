package com.my.target;

import ad.media.ImageData;
import core.Banner;

/**
 * A card of a native ad's carousel, bound to a card view while shown.
 */
public class CardItem extends Banner {
    public String title;
    public String ctaText;
    public ImageData image;

    public void bind(CardItemView view, int position) {
        view.getTitleView().setText(title);
        view.getCtaButton().setText(ctaText);
        view.getImageView().setImageData(image);
    }

    public void unbind(CardItemView view) {
        if (image != null) {
            ImageLoader.cancel(image, view.getImageView());
        }
        view.getImageView().setImageData(null);
    }
}
