package com.my.target;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core.EventUtils;
import core.StatHolder;

/**
 * Watches how much of a view is on screen, five times a second. It tells the listener when the
 * view turns visible (at least the viewability share, in percent) or hidden, and once, when it is
 * first visible, that it was seen, sending the "show" stats then.
 */
public class VisibilityTracker implements Runnable {
    public final float viewability;
    public final StatHolder statHolder;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VisibilityListener listener;
    public View view;
    public boolean visible;
    public boolean viewable;

    public VisibilityTracker(float viewability, StatHolder statHolder, boolean withoutEndCard) {
        this.viewability = viewability;
        this.statHolder = statHolder;
    }

    /**
     * The first look is posted: it comes after the layout that binding asked for, so a slider's
     * cards are in place when the view is first seen.
     */
    public void start(View view) {
        this.view = view;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
        view = null;
        visible = false;
    }

    /**
     * Tells the listener the visibility again, as when the window was shown or hidden.
     */
    public void refresh() {
        if (view != null && listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void run() {
        View watched = view;
        if (watched == null) {
            return;
        }
        boolean nowVisible = getVisiblePercent(watched) >= viewability;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (listener != null) {
                listener.onVisibilityChanged(nowVisible);
            }
        }
        if (nowVisible && !viewable) {
            viewable = true;
            EventUtils.sendStats(statHolder.getStats("show"), watched.getContext());
            if (listener != null) {
                listener.onViewable();
            }
        }
        if (view != null) {
            handler.postDelayed(this, 200);
        }
    }

    /**
     * The share of the view's area on screen, in percent; 0 when it is not shown or has no size.
     */
    public static double getVisiblePercent(View view) {
        Rect rect = new Rect();
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0
                || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        return 100.0 * rect.width() * rect.height() / ((double) view.getWidth() * view.getHeight());
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);

        void onViewable();
    }
}
