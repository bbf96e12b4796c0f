/* Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener (see BillingClient): receives acknowledgement answers. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
