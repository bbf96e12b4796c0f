/*
 * Shows a promo banner's cards in a RecyclerView snapped to the centre and filled by a
 * CardPagerAdapter, whose card clicks reach the slider listener through ClickHandler. setCards
 * swaps the adapter's list and sets the adapter again. dispose detaches the adapter, while
 * getState and restoreState go through the layout manager.
 */
package core;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.my.target.CardLayoutManager;
import com.my.target.CardPagerAdapter;
import com.my.target.VisibilityTracker;
import com.my.target.PromoCardSlider;

/**
 * A promo banner's card carousel (cards about 70% wide, snapping), whose scroll state outlives a
 * dispose. A click on a card goes to the slider listener.
 */
public class CardSliderLayout extends RecyclerView implements PromoCardSlider {
    public final CardPagerAdapter adapter;
    public final LinearLayoutManager layoutManager;
    public PromoCardSliderListener promoCardSliderListener;

    public CardSliderLayout(Context context) {
        super(context);
        layoutManager = new CardLayoutManager(context);
        setLayoutManager(layoutManager);
        new GravitySnapHelper(android.view.Gravity.CENTER).attachToRecyclerView(this);
        adapter = new CardPagerAdapter(context);
        // Holds this view rather than the listener, so a listener set later is still used.
        adapter.clickListener = new ClickHandler(this);
    }

    @Override
    public void setCards(List<PromoCard> cards) {
        adapter.cards.clear();
        adapter.cards.addAll(cards);
        // Setting the adapter again rebinds every card from the new list instead of notifying
        // changes.
        setAdapter(adapter);
    }

    @Override
    public void setPromoCardSliderListener(PromoCardSliderListener listener) {
        promoCardSliderListener = listener;
    }

    /**
     * The positions of the cards at least half on screen.
     */
    @Override
    public int[] getVisibleCardNumbers() {
        ArrayList<Integer> numbers = new ArrayList<>();
        int last = layoutManager.findLastVisibleItemPosition();
        // The i >= 0 test ends the loop when nothing is laid out, because
        // findFirstVisibleItemPosition then returns NO_POSITION (-1).
        for (int i = layoutManager.findFirstVisibleItemPosition(); i >= 0 && i <= last; i++) {
            // A position's view can be null, and getVisiblePercent then gives 0, so that card is
            // left out. For example, a card 60% on screen counts and one at 40% does not.
            if (VisibilityTracker.getVisiblePercent(layoutManager.findViewByPosition(i)) >= 50) {
                numbers.add(i);
            }
        }
        int[] result = new int[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    @Override
    public Parcelable getState() {
        return layoutManager.onSaveInstanceState();
    }

    @Override
    public void restoreState(Parcelable state) {
        // A null state, such as one from before any getState, keeps the current scroll.
        if (state != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }

    @Override
    public void dispose() {
        setAdapter(null);
    }

    public static class ClickHandler implements CardPagerAdapter.CardClickListener {
        public final CardSliderLayout recycler;

        public ClickHandler(CardSliderLayout recycler) {
            this.recycler = recycler;
        }

        @Override
        public void onClick(View view) {
            if (recycler.promoCardSliderListener != null) {
                recycler.promoCardSliderListener.onClick(view);
            }
        }
    }
}
