/*
 * Fills one sale page with an icon, a title and a text, all chosen by pageIndex from three
 * parallel resource arrays.
 */
package app.sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import find.my.phone.by.clapping.R;

public class SalePageFragment extends Fragment {
    /**
     * Set by the caller before the view is created. It must be 0, 1 or 2, since each array holds
     * three entries in matching order.
     */
    public int pageIndex;

    public static final int icons[] = {R.drawable.sale_icon_no_ads, R.drawable.sale_icon_key, R.drawable.sale_icon_theme};
    public static final int titles[] = {R.string.New_New_Sale_Page0_Title, R.string.New_New_Sale_Page1_Title, R.string.New_New_Sale_Page2_Title};
    public static final int texts[] = {R.string.New_New_Sale_Page0_Text, R.string.New_New_Sale_Page1_Text, R.string.New_New_Sale_Page2_Text};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sale_page, container, false);
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        TextView text = (TextView) rootView.findViewById(R.id.textInfo);
        TextView text2 = (TextView) rootView.findViewById(R.id.textInfo2);
        // The same index picks from all three arrays, so page 1 shows the second icon, title and
        // text together.
        icon.setImageResource(icons[pageIndex]);
        text.setText(titles[pageIndex]);
        text2.setText(texts[pageIndex]);
        return rootView;
    }
}
