/* Stand-in for the Play Billing library's BillingClientStateListener (see BillingClient): receives connection state. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
