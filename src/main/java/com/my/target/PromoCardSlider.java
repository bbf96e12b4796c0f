package com.my.target;

import android.os.Parcelable;
import android.view.View;

import java.util.List;

import core.PromoCard;

/**
 * A carousel of a promo banner's cards.
 */
public interface PromoCardSlider {
    void setCards(List<PromoCard> cards);

    int[] getVisibleCardNumbers();

    Parcelable getState();

    void restoreState(Parcelable state);

    void dispose();

    void setPromoCardSliderListener(PromoCardSliderListener listener);

    /**
     * Gets the clicks on the cards.
     */
    interface PromoCardSliderListener extends View.OnClickListener {
    }
}
