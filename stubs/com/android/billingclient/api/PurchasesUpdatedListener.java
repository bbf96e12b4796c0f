/* Stand-in for the Play Billing library's PurchasesUpdatedListener (see BillingClient): receives purchase flow answers. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
