package observers;

import android.view.View;

import androidx.lifecycle.Observer;

import find.my.phone.by.clapping.StoreFragment;

/**
 * Shows whether the store's product is owned: the status icon in place of the price when it is.
 */
public final class PurchaseObserver implements Observer<Boolean> {
    public final StoreFragment fragment;

    public PurchaseObserver(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean owned) {
        boolean isOwned = owned != null && owned;
        fragment.statusIcon.setVisibility(isOwned ? View.VISIBLE : View.GONE);
        fragment.priceView.setVisibility(isOwned ? View.GONE : View.VISIBLE);
    }
}
