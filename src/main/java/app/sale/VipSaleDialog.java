/*
 * Shows a full-screen sale offer as a plain fragment, with a three-page pager, a price, and
 * buttons to buy or skip. The host context must implement SaleListener, which onAttach stores and
 * which is told when the offer ends by either path. The price shows at once from the saved
 * vip_price preference. Until one is saved, a progress bar stands in while
 * BillingViewModel.priceData is observed through a PriceObserver given this fragment. Show, accept
 * and skip analytics events are each sent on a newly created background coroutine scope.
 */
package app.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;

import app.analytics.AdOfferAcceptedSender;
import app.analytics.AdOfferShowSender;
import app.analytics.AdOfferSkippedEvent;
import app.analytics.Analytics;
import app.billing.PriceObserver;
import app.ui.AppSettings;
import app.ui.BillingViewModel;
import coroutines.CoroutineLauncher;
import dispatchers.AppDispatchers;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;
import scopes.CoroutineScopes;

public class VipSaleDialog extends Fragment implements View.OnClickListener {

    public SaleListener listener;
    public BillingViewModel viewModel;

    /**
     * Needed by the buy path. Nothing in this class assigns it, so until other code does, a buy
     * tap shows the connecting-error toast.
     */
    public SkuDetails sku;
    public ProgressBar progressBar;

    public TextView priceText;
    public static final int INITIAL_STATE =0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SaleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sale_vip_first, container, false);

        // Scoped to the activity, so this fragment shares one BillingViewModel instance, with its
        // price and premium data, with other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

        ConstraintLayout btnBuy = rootView.findViewById(R.id.btnBuy);
        ConstraintLayout btnNo = rootView.findViewById(R.id.btnNo);
        progressBar = rootView.findViewById(R.id.progressBar);
        priceText = rootView.findViewById(R.id.salePrice);

        ConstraintLayout root = rootView.findViewById(R.id.root);
        ConstraintLayout dial = rootView.findViewById(R.id.dial);
        ImageView btnClose = rootView.findViewById(R.id.btnClose);

        btnBuy.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        root.setOnClickListener(this);
        // dial has a listener but no case in onClick, so taps on the panel are consumed there.
        // They do not fall through to root, whose tap counts as a skip.
        dial.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Uses the child fragment manager so the page fragments belong to this fragment and are
        // torn down with it.
        SalePagerAdapter adapter = new SalePagerAdapter(getChildFragmentManager());
        ViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        String price = AppSettings.prefs.getString("vip_price", null);
        // A null preference means no price has been stored yet.
        if (price == null) {
            priceText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            priceText.setText(price);
            priceText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        viewModel.priceData.observe(getViewLifecycleOwner(), new PriceObserver(this));

        Analytics.currentScreen = "Sale";
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdOfferShowSender("Sale", null), 3, null);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnBuy:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdOfferAcceptedSender("Sale", null), 3, null);
                // Incremented on every buy tap, whether or not the purchase starts.
                AdManager.pendingShows++;
                // Purchase runs only when sku is known and the premiumActive value is non-null and
                // false. The null check prevents unboxing a null Boolean.
                if (sku != null && viewModel.premiumActive.getValue() != null && !viewModel.premiumActive.getValue()) {
                    viewModel.purchase(requireActivity(), sku);
                    // The offer ends as soon as purchase() returns. The toast branch leaves it
                    // open, so the user can tap again or skip.
                    if (listener != null)
                        listener.onSaleFinished();
                } else {
                    Toast.makeText(getContext(), getString(R.string.connecting_error), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnNo:
            case R.id.root:
            case R.id.btnClose:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new AdOfferSkippedEvent("Sale", null), 3, null);
                if (listener != null)
                    listener.onSaleFinished();

                break;
        }
    }

    public interface SaleListener {
        void onSaleFinished();
    }
}
