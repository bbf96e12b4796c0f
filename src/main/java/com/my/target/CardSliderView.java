/*
 * Wraps a horizontal RecyclerView of cards with a gravity snap helper that starts at center
 * gravity, and reports which cards are on screen. After each layout, the card layout manager calls
 * back into this view to set the snap gravity and report cards. reportVisibleCards turns the
 * visible range into playbackStarted and show stats, sent once per card. The listener must be a
 * CardShowTracker, whose shownCards array marks cards already reported, or the cast there throws.
 */
package com.my.target;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import core.Banner;
import core.CardEventHandler;
import core.EventUtils;
import core.GravitySnapHelper;
import ad.vast.ItemAdapter;
import core.Stat;

public class CardSliderView
        extends FrameLayout
        implements CardRecyclerView.MoveStopListener, CardLayoutManager.LayoutListener, CardSlider {

    public final LinearLayoutManager layoutManager;
    public final GravitySnapHelper snapHelper;
    public final CardRecyclerView recyclerView;
    public CardSliderListener listener;

    public CardSliderView(Context context) {
        super(context);

        recyclerView = new CardRecyclerView(context);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(context);
        // The layout manager keeps this view as its listener and casts it back to CardSliderView
        // after each layout.
        cardLayoutManager.listener = this;
        recyclerView.setLayoutManager(cardLayoutManager);
        layoutManager = cardLayoutManager;

        snapHelper = new GravitySnapHelper(Gravity.CENTER);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMoveStopListener(this);
        addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void reportVisibleCards() {
        if (listener != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // A negative position means no item is visible, for example when the adapter is empty.
            if (first < 0 || last < 0) {
                return;
            }
            double firstViewWidthPercent = VisibilityTracker.getVisiblePercent(layoutManager.findViewByPosition(first));
            boolean isFirstHidden = firstViewWidthPercent < 50;
            if (isFirstHidden) {
                first += 1; //if half of the card is invisible, ignore card
            }
            double lastViewWidthPercent = VisibilityTracker.getVisiblePercent(layoutManager.findViewByPosition(last));
            boolean isLastHidden = lastViewWidthPercent < 50;
            if (isLastHidden) {
                last -= 1; //if half of the card is invisible, ignore card
            }
            // Trimming can cross the ends. Example: a single card at position 3 that is 40%
            // visible is checked as both first and last, so first becomes 4 and last 2, and
            // nothing is reported.
            if( first > last ) {
                return;
            }
            // Positions from first to last are filled in order; first 2 and last 4 give {2, 3, 4}.
            int[] visibleCards;
            if (first == last) {
                visibleCards = new int[]{first};
            } else {
                visibleCards = new int[last - first + 1];
                for (int i = 0; i < visibleCards.length; i++) {
                    visibleCards[i] = first;
                    first++;
                }
            }
            CardShowTracker tracker = (CardShowTracker) listener;
            // report each card only the first time it becomes visible
            for (int i = 0; i < visibleCards.length; i++) {
                int position = visibleCards[i];
                if (position >= 0) {
                    boolean[] shownCards = tracker.shownCards;
                    // Positions at or past the length of shownCards are skipped. A card is marked
                    // before its stats are sent, so a later layout does not send them again. The
                    // event handler must be a SliderPresenter whose view supplies the context for
                    // both stat sends.
                    if (position < shownCards.length && !shownCards[position]) {
                        shownCards[position] = true;
                        CardEventHandler eventHandler = tracker.eventHandler;
                        Banner card = tracker.cards.get(position);
                        SliderPresenter presenter = (SliderPresenter) eventHandler;
                        ArrayList<Stat> playbackStats = card.statHolder.getStats("playbackStarted");
                        View playbackView = (SliderView) presenter.view;
                        EventUtils.sendStats(playbackStats, playbackView.getContext());
                        ArrayList<Stat> showStats = card.statHolder.getStats("show");
                        View showView = (SliderView) presenter.view;
                        EventUtils.sendStats(showStats, showView.getContext());
                    }
                }
            }
        }
    }

    public void setAdapter(ItemAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(CardSliderListener listener) {
        this.listener = listener;
    }
}
