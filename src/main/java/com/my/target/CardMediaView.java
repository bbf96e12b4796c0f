/*
 * setVideoDimensions stores the video's size and asks for a new layout; onMeasure then reads those
 * fields to size the surface.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

/**
 * The surface a promo video plays on; it keeps the video's aspect when its height is free.
 */
public class CardMediaView extends View {
    public int videoWidth;
    public int videoHeight;

    public CardMediaView(Context context) {
        super(context);
    }

    public void setVideoDimensions(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height follows the width by the video's ratio. A 1280×720 video in a 360 px width
        // gives 360*720/1280 = 202, since integer division rounds down.
        setMeasuredDimension(width, width * videoHeight / videoWidth);
    }
}
