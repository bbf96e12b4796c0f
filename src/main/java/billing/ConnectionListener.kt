/*
 * Reacts to the Play Billing connection's state: a successful setup starts the repository's
 * product and purchase queries, and a disconnect asks the repository to connect again. Other setup
 * results are only logged.
 */
package billing

import android.util.Log
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Listener to the BillingClient setup process.
 */
class ConnectionListener(
    private val repository: BillingRepository
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        Log.d("Billing", "onBillingServiceDisconnected")
        repository.connectToPlayBillingService()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                Log.d("Billing", "onBillingSetupFinished successfully")
                repository.querySkuDetails()
                repository.queryPurchasesAsync()
            }
            // No reconnect is started here, so the repository stays disconnected until something
            // calls connect again.
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d("Billing", billingResult.debugMessage)
            }
            else -> {
                Log.d("Billing", billingResult.debugMessage)
            }
        }
    }
}
