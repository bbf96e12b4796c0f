package find.my.phone.by.clapping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.SkuDetails;

import app.ui.BillingViewModel;

import observers.PriceObserver;
import observers.PurchaseObserver;

import app.analytics.Analytics;

/**
 * Store screen for a single product. The BillingViewModel comes from ViewModelProvider on the activity, so
 * it is shared with others using that owner.
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener {

  public static final int DEFAULT_STATE = 0;

  public BillingViewModel storeModel;

  public ProgressBar loadingBar;

  public TextView titleView;

  public TextView descriptionView;

  public TextView priceView;

  public ImageView statusIcon;

  public ConstraintLayout itemLayout;

  public SkuDetails selectedSku;

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View view =
        inflater.inflate(R.layout.fragment_store, container, false);
    this.storeModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
    this.loadingBar =
        view.findViewById(R.id.loadingBar);
    this.titleView =
        view.findViewById(R.id.title0);
    this.descriptionView =
        view.findViewById(R.id.description0);
    this.priceView =
        view.findViewById(R.id.price0);
    this.statusIcon =
        view.findViewById(R.id.status0);
    this.itemLayout =
        view.findViewById(R.id.item0);
    this.priceView.setOnClickListener(StoreFragment.this);
    this.itemLayout.setOnClickListener(StoreFragment.this);
    // Price and purchase updates reach this screen only through these two observers.
    this.storeModel.priceData.observe(getViewLifecycleOwner(), new PriceObserver(StoreFragment.this));
    this.storeModel.premiumActive
        .observe(getViewLifecycleOwner(), new PurchaseObserver(StoreFragment.this));
    Analytics.currentScreen = "Store";
    return view;
  }

  /**
   * These BaseFragment hooks have no effect on this screen.
   */
  @Override
  public void pulseFlashlightButton() {

  }

  @Override
  public void pulseVibrationButton() {

  }

  @Override
  public void enableFlashlight() {

  }

  @Override
  public void enableVibration() {

  }

  @Override
  public void refreshToggles() {

  }

  /**
   * Every click counts toward pendingShows, even when no purchase starts. A purchase starts only
   * when selectedSku is set and premiumActive holds false. A null or true value blocks it.
   */
  @Override
  public void onClick(View v) {
    AdManager.pendingShows++;
    if (selectedSku != null) {
      if (storeModel.premiumActive.getValue() != null) {
        if (!storeModel.premiumActive.getValue()) {
          storeModel.purchase(requireActivity(), selectedSku);
        }
      }
    }
  }
}
