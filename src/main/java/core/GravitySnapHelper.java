/*
 * Adds a start-edge mode to LinearSnapHelper. With START gravity it picks the child whose start is
 * nearest the padded start and scrolls by that gap. Any other gravity, such as the CENTER that
 * CardSliderLayout passes, uses the default centring.
 */
package core;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the card nearest the centre to the centre (CENTER), or the one nearest the start to the
 * start (START).
 */
public class GravitySnapHelper extends LinearSnapHelper {
    public int gravity;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (gravity != Gravity.START) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        // For example, a card starting at 120 px with 16 px of start padding gives {104, 0}:
        // scroll 104 px forward along x and nothing along y.
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (gravity != Gravity.START) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View closest = null;
        // With no children the loop never runs and null is returned, meaning there is no snap.
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // The distance is absolute, so a card partly scrolled off the start, with a negative
            // offset, can still win.
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
