package core;

import ad.media.ImageData;

/**
 * A card of a promo banner's carousel.
 */
public class PromoCard extends Banner {
    public ImageData image;
}
