package com.my.target;

import java.util.List;

import core.Banner;
import core.CardEventHandler;

/**
 * Remembers which cards were already reported as shown, so that each is reported once.
 */
public class CardShowTracker implements CardSliderListener {
    public final List<? extends Banner> cards;
    public final boolean[] shownCards;
    public final CardEventHandler eventHandler;

    public CardShowTracker(List<? extends Banner> cards, CardEventHandler eventHandler) {
        this.cards = cards;
        this.eventHandler = eventHandler;
        shownCards = new boolean[cards.size()];
    }
}
