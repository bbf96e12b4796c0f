/*
 * Turns one billing-client product-details reply into either a published list or a debug log line;
 * only the repository's live data changes.
 */
package pricing

import android.util.Log
import billing.BillingRepository
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Receives the products' details that BillingRepository.querySkuDetails asks for and publishes them
 * in the repository's skuDetailsLiveData.
 */
class PriceObserver(
    private val repository: BillingRepository
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        // A non-OK code and a null list both count as failure, so observers keep their last list
        // instead of receiving null.
        if (billingResult.responseCode == BillingResponseCode.OK && skuDetailsList != null) {
            // postValue may be called from any thread; observers get the list on the main thread.
            repository.skuDetailsLiveData.postValue(skuDetailsList)
        } else {
            Log.d("Billing", billingResult.debugMessage)
        }
    }
}
