package com.my.target;

import android.content.Context;
import android.view.View;

/**
 * An empty view in an ad's container that tells its listener when its window is shown or hidden.
 */
public class ViewabilityView extends View {
    public ViewabilityObserver listener;

    public ViewabilityView(Context context) {
        super(context);
    }

    public void setViewabilityListener(ViewabilityObserver listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            listener.onWindowVisibilityChanged(visibility == VISIBLE);
        }
    }

    public interface ViewabilityObserver {
        void onWindowVisibilityChanged(boolean visible);
    }
}
