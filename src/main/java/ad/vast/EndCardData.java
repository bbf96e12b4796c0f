package ad.vast;

import core.PromoAd;
import core.PromoCard;

/**
 * A promo video with the card shown after it.
 */
public class EndCardData extends PromoAd {
    public PromoCard endCard;
}
