package ui.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that leaves the pages unchanged
 */

public class NoOpPageTransformer implements ViewPager.j_2 {

    /**
     * This does nothing for any page or position, so pages are never transformed.
     */
    @Override
    public void a(View page, float position) {
    }
}
