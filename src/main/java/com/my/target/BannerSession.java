package com.my.target;

import android.content.Context;
import android.view.View;

import java.util.HashSet;
import java.util.List;

import ads.Advertisement;
import core.EventUtils;
import core.PromoCard;

/**
 * One showing of a promo banner for an ad: its controller, and what was already reported (the
 * banner's show, each card's render and show, each once).
 */
public class BannerSession {
    public final Advertisement advertisement;
    public final AdSlot banner;
    public final VideoPromoController controller;
    public final HashSet<PromoCard> renderedCards = new HashSet<>();
    public final HashSet<PromoCard> shownCards = new HashSet<>();
    public boolean shown;

    public BannerSession(Advertisement advertisement, AdSlot banner, boolean useVideo) {
        this.advertisement = advertisement;
        this.banner = banner;
        controller = new VideoPromoController(banner, new SessionProvider(this), useVideo);
    }

    /**
     * Sends the "show" stats of each card at these positions that was not shown before.
     */
    public void onCardsShown(int[] numbers, Context context) {
        List<PromoCard> cards = banner.getCards();
        for (int number : numbers) {
            PromoCard card = number >= 0 && number < cards.size() ? cards.get(number) : null;
            if (card != null && shownCards.add(card)) {
                EventUtils.sendStats(card.statHolder.getStats("show"), context);
            }
        }
    }

    public static class SessionProvider implements VideoPromoController.PlayerListener {
        public final BannerSession session;

        public SessionProvider(BannerSession session) {
            this.session = session;
        }

        /**
         * A click on the banner, a card or the end card sends the banner's "click" stats.
         */
        @Override
        public void onClick(View view) {
            EventUtils.sendStats(session.banner.statHolder.getStats("click"), view.getContext());
        }
    }
}
