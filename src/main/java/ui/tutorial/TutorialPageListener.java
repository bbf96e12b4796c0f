/*
 * Updates the tutorial's Next and Skip buttons when the pager settles on a page. Scroll callbacks
 * are ignored.
 */
package ui.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import find.my.phone.by.clapping.R;

/**
 * Custom page change listener for the main tutorial ViewPager
 */

public class TutorialPageListener implements ViewPager.OnPageChangeListener {

    public final TutorialMainFragment tutorial;

    public TutorialPageListener(TutorialMainFragment tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last of the three pager pages. Next is relabelled Finish but hidden,
        // and only the sensitivity page's whistle receiver shows it again.
        if (position == 2) {
            tutorial.nextButton.setText(R.string.Tutor_Finish);
            tutorial.nextButton.setVisibility(View.GONE);
        }
        else {
            tutorial.skipButton.setVisibility(View.VISIBLE);
            tutorial.nextButton.setText(R.string.Tutor_Next);
            tutorial.nextButton.setVisibility(View.VISIBLE);
        }

    }
}
