/* Stand-in for the Play Billing library's SkuDetailsResponseListener (see BillingClient): receives product details answers. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
