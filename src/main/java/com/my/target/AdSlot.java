package com.my.target;

import java.util.ArrayList;
import java.util.List;

import ad.vast.EndCardData;
import core.PromoAd;
import core.PromoCard;

/**
 * A promo banner: video, image, cards and end card. viewability is the share of it, in percent,
 * that must be on screen for it to count as seen.
 */
public class AdSlot extends PromoAd {
    public final List<PromoCard> cards = new ArrayList<>();
    public EndCardData endCard;
    public float viewability = 50;

    public List<PromoCard> getCards() {
        return cards;
    }
}
