/*
 * Builds the card's three child views once, in the constructor, stacked vertically, and exposes
 * them through CardItemView so that CardItem.bind and unbind can fill and clear them. The same
 * listener is set on the layout and on the button, so a handler such as SliderPresenter.onClick
 * must find the card from either clicked view.
 */
package com.my.target;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.vast.ScreenSizeScaler;
import core.MediaView;

/**
 * A card: image, title and call-to-action button, as wide as the carousel allows. A click on the
 * card or its button goes to the click listener.
 */
public class CardItemLayout extends LinearLayout implements CardItemView {
    public final MediaView imageView;
    public final TextView titleView;
    public final Button ctaButton;

    public CardItemLayout(Context context, ScreenSizeScaler sizes, View.OnClickListener clickListener) {
        super(context);
        setOrientation(VERTICAL);
        imageView = new MediaView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        // The title size comes from the scaler's TEXT_SIZE_TITLE entry and is read as scaled
        // pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes.getSize(ScreenSizeScaler.TEXT_SIZE_TITLE));
        addView(titleView);
        ctaButton = new Button(context);
        addView(ctaButton);
        setOnClickListener(clickListener);
        ctaButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the width to exactly the offered size whatever the mode, so AT_MOST 320 becomes
        // EXACTLY 320; the height keeps its spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public MediaView getImageView() {
        return imageView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public Button getCtaButton() {
        return ctaButton;
    }
}
