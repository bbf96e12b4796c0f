package com.my.target;

/**
 * A carousel of an ad's cards.
 */
public interface CardSlider {
}
