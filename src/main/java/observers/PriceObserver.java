package observers;

import android.view.View;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;

import find.my.phone.by.clapping.StoreFragment;

/**
 * Shows the store's product (title, description, price) once billing has described it, and keeps it
 * as the product that a tap buys.
 */
public final class PriceObserver implements Observer<SkuDetails> {
    public final StoreFragment fragment;

    public PriceObserver(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(SkuDetails skuDetails) {
        if (skuDetails == null) return;
        fragment.selectedSku = skuDetails;
        fragment.titleView.setText(skuDetails.getTitle());
        fragment.descriptionView.setText(skuDetails.getDescription());
        fragment.priceView.setText(skuDetails.getPrice());
        fragment.loadingBar.setVisibility(View.GONE);
    }
}
