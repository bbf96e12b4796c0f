package app.sale;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.j0_2;

public class SalePagerAdapter extends j0_2 {

    public SalePagerAdapter(e0_2 fm) {
        super(fm, 1);
    }

    @Override
    public int c() {
        // Fixed at three pages, matching the three entries in the SalePageFragment arrays.
        return 3;
    }

}
