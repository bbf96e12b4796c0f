package com.my.target;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A native ad's view that holds its card carousel.
 */
public class SliderView extends FrameLayout {
    public final CardSliderView slider;

    public SliderView(Context context) {
        super(context);
        slider = new CardSliderView(context);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
