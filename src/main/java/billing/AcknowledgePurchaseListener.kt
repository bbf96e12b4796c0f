/*
 * Answers the acknowledgement of one stored purchase: the listener holds the repository and that
 * purchase, and the billing client calls it back with the result.
 */
package billing

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * Grants the purchase's entitlement once the billing service has acknowledged it.
 */
class AcknowledgePurchaseListener(
    private val repository: BillingRepository,
    private val purchase: Purchase
) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Only an OK code grants the purchase; any other code is only logged with its debug
        // message, and nothing is disbursed.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> repository.disburseNonConsumableEntitlement(purchase)
            else -> Log.d("Billing", "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}")
        }
    }
}
