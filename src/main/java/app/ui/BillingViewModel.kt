package app.ui

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import billing.BillingRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails

/**
 * The screens' access to billing: creates the repository's billing client and connects it when the
 * model is created, then publishes premium and the VIP product's details, and starts purchases.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val billing = BillingRepository(application)

    /** True once a purchase is stored (BuyAds, BuyRewarded, BuyAdsAndRewarded or Premium). */
    @JvmField
    val premiumActive: LiveData<Boolean> = billing.premiumLiveData

    /** Set true by the reward sale when the ads are won without a purchase. */
    @JvmField
    val adsFreeByReward = MutableLiveData<Boolean>()

    /** Details of the VIP product (no ads and rewarded) that the store and the sale offer. */
    @JvmField
    val priceData: LiveData<SkuDetails?> = Transformations.map(billing.skuDetailsLiveData) { list ->
        list.firstOrNull { it.sku == "clap.noadsandrewarded" }
    }

    init {
        billing.playStoreBillingClient = BillingClient.newBuilder(application).setListener(billing).build()
        billing.connectToPlayBillingService()
    }

    /** Starts the purchase flow; its answer reaches the repository's onPurchasesUpdated. */
    fun purchase(activity: Activity, skuDetails: SkuDetails) {
        billing.playStoreBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }
}
