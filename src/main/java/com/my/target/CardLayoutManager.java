package com.my.target;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.ViewUtils;

/**
 * Horizontal, non-reversed manager. It sizes each card to about 70% of its width and, after each layout,
 * picks the snap gravity and reports visible cards.
 */
public class CardLayoutManager extends LinearLayoutManager {

    public LayoutListener listener;

    public CardLayoutManager(Context context) {
        // horizontal orientation, not reversed
        super(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void onLayoutCompleted( RecyclerView.State state) {
        // The listener must be a CardSliderView. CENTER is used when the slider is at most 1.7
        // times the first card's width: 1000 px against a 690 px card gives 1000 <= 1173, so
        // CENTER.
        super.onLayoutCompleted(state);
        LayoutListener layoutListener = listener;
        if (layoutListener != null) {
            CardSliderView sliderView = (CardSliderView) layoutListener;
            int position = sliderView.layoutManager.findFirstCompletelyVisibleItemPosition();
            View view = position >= 0 ? sliderView.layoutManager.findViewByPosition(position) : null;
            int gravity;
            if (sliderView.recyclerView.getChildCount() != 0 && view != null) {
                double totalViewsWidth = sliderView.getWidth();
                double firstViewWidth = view.getWidth();
                if (!(totalViewsWidth > firstViewWidth * 1.7)) {
                    gravity = Gravity.CENTER;
                } else {
                    gravity = Gravity.START;
                }
            } else {
                gravity = Gravity.START;
            }
            sliderView.snapHelper.setGravity(gravity);
            sliderView.reportVisibleCards();
        }
    }

    @Override
    public void measureChildWithMargins( View child, int widthSpec, int heightSpec) {
        // Children after the first get a 10 dp left margin and no right margin.
        int margin = ViewUtils.dpToPx(10, child.getContext());
        if (getPosition(child) > 0) {
            ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin = margin;
            ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin = 0;
        }
        // Width cap example: width 1000 and margin=30 give 700-30 = 670.
        int childWidth = (int) (0.7f * getWidth()) - margin;
        widthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST);
        heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        int height = getHeight();
        int childHeight = child.getMeasuredHeight();
        // Too tall a child is re-measured with width scaled to fit the height. Example: height 500,
        // margin=30, child height 800, width 1000 gives 0.7*440/800 = 0.385, so 385-30 = 355. childHeight
        // exceeds the height here, so it is never zero.
        if (childHeight > height) {
            int adjustedHeight = height - margin * 2;
            childWidth = (int) (getWidth() * (0.7f * adjustedHeight / childHeight)) - margin;
            heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST);
            widthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
        }
    }

    public interface LayoutListener {
    }
}
