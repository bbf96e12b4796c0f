/*
 * Builds the three sale pages for a ViewPager, giving each new SalePageFragment its position as
 * pageIndex.
 */
package app.sale;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SalePagerAdapter extends FragmentPagerAdapter {

    public SalePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        SalePageFragment page = new SalePageFragment();
        page.pageIndex = position;
        return page;
    }

    @Override
    public int getCount() {
        // Must match the length of the SalePageFragment arrays, which hold three entries.
        return 3;
    }

}
