package ui.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that leaves the pages unchanged
 */

public class NoOpPageTransformer implements ViewPager.PageTransformer {

    /**
     * This does nothing for any page or position, so pages are never transformed.
     */
    @Override
    public void transformPage(View page, float position) {
    }
}
