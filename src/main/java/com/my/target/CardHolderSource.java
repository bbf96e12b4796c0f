/*
 * Bundles the three values that CardItemLayout's constructor takes; SliderPresenter builds one
 * with itself as the click listener and hands it to ItemAdapter.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

import ad.vast.ScreenSizeScaler;

/**
 * What each card view of an ItemAdapter is made with.
 */
public class CardHolderSource {
    public final ScreenSizeScaler sizes;
    public final Context context;
    public final View.OnClickListener clickListener;

    public CardHolderSource(ScreenSizeScaler sizes, Context context, View.OnClickListener clickListener) {
        this.sizes = sizes;
        this.context = context;
        this.clickListener = clickListener;
    }
}
