package com.my.target;

import android.widget.Button;
import android.widget.TextView;

import core.MediaView;

/**
 * The parts of a card view that a card binds.
 */
public interface CardItemView {
    MediaView getImageView();

    TextView getTitleView();

    Button getCtaButton();
}
