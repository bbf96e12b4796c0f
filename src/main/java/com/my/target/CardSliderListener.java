package com.my.target;

/**
 * Follows which cards of a CardSliderView were shown.
 */
public interface CardSliderListener {
}
