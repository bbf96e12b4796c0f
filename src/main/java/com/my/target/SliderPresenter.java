package com.my.target;

import android.content.Context;
import android.view.View;

import java.util.List;

import ad.vast.ItemAdapter;
import ad.vast.ScreenSizeScaler;
import core.CardEventHandler;
import core.EventUtils;

/**
 * Shows a native ad's cards in a carousel. CardSliderView reports each card that is at least half
 * on screen once; a click on a card sends its "click" stats and goes to the listener.
 */
public class SliderPresenter implements CardEventHandler, View.OnClickListener {
    public final SliderView view;
    public final List<CardItem> cards;
    public final Listener listener;

    public SliderPresenter(Context context, List<CardItem> cards, Listener listener) {
        this.cards = cards;
        this.listener = listener;
        view = new SliderView(context);
        view.slider.setAdapter(new ItemAdapter(cards, new CardHolderSource(new ScreenSizeScaler(context), context, this)));
        view.slider.setListener(new CardShowTracker(cards, this));
    }

    @Override
    public void onClick(View clicked) {
        View card = view.slider.recyclerView.findContainingItemView(clicked);
        int position = card != null ? view.slider.recyclerView.getChildAdapterPosition(card) : -1;
        if (position >= 0) {
            CardItem item = cards.get(position);
            EventUtils.sendStats(item.statHolder.getStats("click"), clicked.getContext());
            listener.onCardClick(item);
        }
    }

    public interface Listener {
        void onCardClick(CardItem card);
    }
}
