package app.billing;

import android.view.View;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;

import app.sale.VipSaleDialog;
import app.ui.AppSettings;

/**
 * Shows the VIP product's price on the sale screen in place of the spinner, caches it as vip_price
 * for the next time, and keeps the product for the buy button.
 */
public final class PriceObserver implements Observer<SkuDetails> {
    public final VipSaleDialog dialog;

    public PriceObserver(VipSaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(SkuDetails skuDetails) {
        if (skuDetails == null) return;
        dialog.sku = skuDetails;
        dialog.priceText.setText(skuDetails.getPrice());
        dialog.priceText.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.GONE);
        AppSettings.prefs.edit().putString("vip_price", skuDetails.getPrice()).apply();
    }
}
