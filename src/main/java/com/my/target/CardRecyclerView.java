/*
 * Hooks RecyclerView's scroll-state callback: when the state becomes idle, the MoveStopListener
 * that was set is asked to report the cards now visible.
 */
package com.my.target;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler that tells its listener each time the scrolling stops.
 */
public class CardRecyclerView extends RecyclerView {
    public MoveStopListener moveStopListener;

    public CardRecyclerView(Context context) {
        super(context);
    }

    public void setMoveStopListener(MoveStopListener moveStopListener) {
        this.moveStopListener = moveStopListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // With no listener set, stopping reports nothing, and the dragging and settling states
        // never report.
        if (state == SCROLL_STATE_IDLE && moveStopListener != null) {
            moveStopListener.reportVisibleCards();
        }
    }

    public interface MoveStopListener {
        void reportVisibleCards();
    }
}
