/*
 * Keeps the app's Play Billing state: it connects the client, queries product details and owned
 * purchases, checks each purchase's RSA signature, acknowledges new ones and unlocks premium
 * content for acknowledged ones. Control arrives from ConnectionListener after a successful setup
 * and from Play's purchase callback; both paths end in processPurchases. Premium state lives in
 * premiumLiveData and in the AppSettings preferences, which seed premiumLiveData when the
 * repository is constructed. Most work runs in new IO coroutines, so results come out through
 * LiveData and preferences rather than return values.
 */
package billing

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.ui.AppSettings
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pricing.PriceObserver
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

class BillingRepository(
    private val application: Application
) : PurchasesUpdatedListener {

    /**
     * Must be assigned before any connect or query call, or Kotlin throws
     * UninitializedPropertyAccessException. BillingViewModel assigns it and connects when it is created.
     */
    lateinit var playStoreBillingClient: BillingClient

    /**
     * Read through getSkuDetails; this class never sets it, but querySkuDetails hands this
     * repository to PriceObserver as the callback for the details query.
     */
    val skuDetailsLiveData = MutableLiveData<List<SkuDetails>>()

    /** The products' details of the last answer, or null before it. */
    fun getSkuDetails(): List<SkuDetails>? = skuDetailsLiveData.value

    /**
     * True at start when any of the four stored purchase flags equals 1;
     * disburseNonConsumableEntitlement stores "BuyAdsAndRewarded" as 1, so a grant survives
     * restarts through this initializer.
     */
    val premiumLiveData = MutableLiveData(
            AppSettings.prefs.getInt("BuyAds", 0) == 1
                    || AppSettings.prefs.getInt("BuyRewarded", 0) == 1
                    || AppSettings.prefs.getInt("BuyAdsAndRewarded", 0) == 1
                    || AppSettings.prefs.getInt("Premium", 0) == 1
    )

    /**
     * One listener is shared by every connection attempt and calls back into this repository to
     * reconnect or to start the queries.
     */
    private val billingListener = ConnectionListener(this)

    /**
     * Start a connection to the Play Billing service.
     */
    fun connectToPlayBillingService(): Boolean {
        Log.d("Billing", "connectToPlayBillingService")
        // Returns true only when a connection attempt was launched; a client that is already ready
        // gets no new attempt and the caller gets false. The outcome arrives later through
        // billingListener, not through this return value.
        if (!this.playStoreBillingClient.isReady) {
            CoroutineScope(Dispatchers.Default).launch {
                this@BillingRepository.playStoreBillingClient.startConnection(billingListener)
            }
            return true
        }
        return false
    }

    /**
     * Unlocks all premium content for a purchased non-consumable SKU and stores it in the preferences.
     *
     * @param purchase the acknowledged InAppPurchase.
     */
    fun disburseNonConsumableEntitlement(purchase: Purchase) =
        CoroutineScope(Dispatchers.IO).launch {
            // Only these four SKUs unlock anything; purchaseTest, buyPremium_full and
            // buyPremium_subscription match no branch and grant nothing.
            when (purchase.sku) {
                noRewarded, noAds, buySubscription2019, noAdsAndRewarded -> {
                    // Skips the whole grant when premium is already known, so seeing the same or
                    // another owned SKU again does not rewrite the preferences; a null value also
                    // skips it, since null == false is false.
                    if (premiumLiveData.value == false){
                        AppSettings.prefs.edit().putInt("BuyAdsAndRewarded", 1).apply()

                        AppSettings.themeUnlocked = true
                        AppSettings.vibrationUnlocked = true
                        AppSettings.flashlightUnlocked = true
                        // Opens every slot: 14 sounds, 3 vibrations and 3 flashlights here, and 14
                        // rows of 3 sound tracks below; the loops further down store each slot
                        // under its own key.
                        AppSettings.openSounds = booleanArrayOf( true, true, true, true, true, true, true, true, true, true, true, true, true, true)
                        AppSettings.openVibrations = booleanArrayOf( true, true, true)
                        AppSettings.openFlashlights = booleanArrayOf( true, true, true)
                        AppSettings.openSoundTracks = arrayOf(booleanArrayOf(true, true, true), booleanArrayOf(true, true, true),booleanArrayOf(true, true, true), booleanArrayOf(true, true, true)
                                , booleanArrayOf(true, true, true), booleanArrayOf(true, true, true)
                                , booleanArrayOf(true, true, true), booleanArrayOf(true, true, true)
                                , booleanArrayOf(true, true, true), booleanArrayOf(true, true, true)
                                , booleanArrayOf(true, true, true), booleanArrayOf(true, true, true)
                                , booleanArrayOf(true, true, true), booleanArrayOf(true, true, true))
                        // Copies the in-memory flags into preferences so they survive restarts;
                        // apply commits in memory at once and writes to disk in the background.
                        val editor = AppSettings.prefs.edit()
                        editor.putBoolean("OpenTheme", AppSettings.themeUnlocked)
                        editor.putBoolean("OpenVibration", AppSettings.vibrationUnlocked)
                        editor.putBoolean("OpenFlashlight", AppSettings.flashlightUnlocked)
                        for (i in AppSettings.openSounds.indices) {
                            editor.putBoolean("OpenSound" + i, AppSettings.openSounds[i])
                        }
                        for (i in AppSettings.openVibrations.indices) {
                            editor.putBoolean("OpenVibration" + i, AppSettings.openVibrations[i])
                        }
                        for (i in AppSettings.openFlashlights.indices) {
                            editor.putBoolean("OpenFlashlight" + i, AppSettings.openFlashlights[i])
                        }
                        for (i in AppSettings.openSoundTracks.indices) {
                            for (i2 in AppSettings.openSoundTracks[i].indices) {
                                // String concatenation runs left to right, so row 3, column 1 is
                                // stored under "OpenSound31".
                                editor.putBoolean("OpenSound" + i + i2, AppSettings.openSoundTracks[i][i2])
                            }
                        }
                        editor.apply()

                        // postValue is needed because this runs on an IO thread; observers see
                        // true only after the main thread handles the posted value.
                        premiumLiveData.postValue(true)
                    }
                }
            }
        }

    /**
     * Calls the billing client functions to query sku details for the inapp products.
     */
    fun querySkuDetails() {
        // Only the in-app SKUs are requested; subscriptionSkus is not part of this query.
        val inAppSkuParams = SkuDetailsParams.newBuilder()
            .setSkusList(inAppSkus)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        playStoreBillingClient.querySkuDetailsAsync(inAppSkuParams, PriceObserver(this))
    }

    /**
     * Util method to check if subscriptions are supported in the current play store
     */
    fun areSubscriptionsSupported(): Boolean {
        val billingResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        // A disconnected service triggers a reconnect and the method returns false, so the caller
        // treats subscriptions as unsupported for this call.
        if (responseCode == BillingResponseCode.SERVICE_DISCONNECTED) {
            connectToPlayBillingService()
        } else if (responseCode != BillingResponseCode.OK) {
            Log.w("Billing", "isSubscriptionSupported() error: " + billingResult.debugMessage)
        }
        return responseCode == BillingResponseCode.OK
    }

    /**
     * Queries the owned in-app and subscription purchases and processes them.
     */
    fun queryPurchasesAsync() =
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("Billing", "queryPurchasesAsync called")
            // A set, so a purchase reported by both queries is processed once.
            val purchasesResult = HashSet<Purchase>()
            // queryPurchases answers synchronously, which is why this runs inside an IO coroutine;
            // a null result or null list adds nothing.
            var result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
            Log.d("Billing", "queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}")
            result?.purchasesList?.apply { purchasesResult.addAll(this) }
            // Subscription purchases are only queried when the feature check returned OK;
            // otherwise only in-app purchases reach processPurchases.
            if (areSubscriptionsSupported()) {
                result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
                result?.purchasesList?.apply { purchasesResult.addAll(this) }
                Log.d("Billing", "queryPurchasesAsync SUBS results: ${result?.purchasesList?.size}")
            }
            // Even an empty set is passed on; processPurchases then finds nothing to acknowledge
            // or grant.
            processPurchases(purchasesResult)
        }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            // The purchases delivered with this code are not processed; only a reconnect is
            // started.
            BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingResponseCode.OK -> {
                // A null list is ignored; toSet drops duplicates before processing.
                purchases?.apply { processPurchases(this.toSet()) }
            }
            BillingResponseCode.USER_CANCELED -> Log.i("Billing", billingResult.debugMessage)
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //To avoid a continuous loop we should acknowledge the purchase here if it hasn't already been acknowledged.
                //queryPurchases automatically calls processPurchases, which should handle this
                Log.d("Billing", billingResult.debugMessage)
                queryPurchasesAsync()
            }
            BillingResponseCode.ITEM_NOT_OWNED -> Log.d("Billing", "Item Not Owned")
            else -> Log.i("Billing", billingResult.debugMessage)
        }
    }

    fun processPurchases(purchases: Set<Purchase>) =
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("Billing", "processPurchases called")
            // Holds only purchased items whose signature checks out; pending purchases are logged
            // and neither acknowledged nor granted here.
            val validPurchases = HashSet<Purchase>(purchases.size)
            purchases.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d("Billing", "processPurchases newBatch content $purchases")
                    if (isSignatureValid(purchase)) {
                        validPurchases.add(purchase)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Log.d("Billing", "Received a pending purchase of SKU: ${purchase.sku}")
                }
            }

            // Acknowledge new purchases, grant the entitlement for already acknowledged ones
            validPurchases.toList().forEach { purchase ->
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // AcknowledgePurchaseListener receives both this repository and the purchase,
                    // so the acknowledgement's result can be tied back to them; this branch itself
                    // grants nothing.
                    playStoreBillingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        AcknowledgePurchaseListener(
                            this@BillingRepository,
                            purchase
                        )
                    )
                } else {
                    // Runs each time an acknowledged purchase is seen, for example on every
                    // successful setup's purchase query; the premium check inside
                    // disburseNonConsumableEntitlement keeps repeats from rewriting preferences.
                    disburseNonConsumableEntitlement(purchase)
                }
            }
        }

    /**
     * Verifies the purchase data against its signature with the app's RSA public key.
     */
    fun isSignatureValid(purchase: Purchase): Boolean {
        val signedData = purchase.originalJson
        val signature = purchase.signature
        // Any empty input returns false before any key or signature work.
        if (TextUtils.isEmpty(signedData)
            || TextUtils.isEmpty("YOUR_BASE64_ENCODED_PUBLIC_KEY")
            || TextUtils.isEmpty(signature)
        ) {
            return false
        }
        val key: PublicKey = try {
            // The embedded key text is Base64-decoded and read as an X.509 RSA public key; a
            // malformed key spec makes the check false, while a missing RSA algorithm is rethrown
            // and ends the calling coroutine.
            val decodedKey = Base64.decode("YOUR_BASE64_ENCODED_PUBLIC_KEY", Base64.DEFAULT)
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            return false
        }
        val signatureBytes: ByteArray = try {
            // A signature that is not valid Base64 counts as invalid.
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return try {
            // Verifies with SHA1withRSA over the UTF-8 bytes of the original purchase JSON, so the
            // signature must cover exactly that string; key or signature errors give false.
            val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
            signatureAlgorithm.initVerify(key)
            signatureAlgorithm.update(signedData.toByteArray())
            signatureAlgorithm.verify(signatureBytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            false
        } catch (e: SignatureException) {
            false
        }
    }

    /**
     * SKUs of the in-app products and of the subscriptions.
     */
    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        /**
         * The SKU list sent by querySkuDetails.
         */
        val inAppSkus = listOf(
            noAds,
            noRewarded,
            noAdsAndRewarded,
            purchaseTest
        )

        val subscriptionSkus = listOf(
            buyPremium_full,
            buyPremium_subscription,
            buySubscription2019
        )

        /**
         * const vals are inlined at compile time, so the lists above get these strings even though
         * they are declared later in the object.
         */
        private const val noAds = "clap.noads"
        private const val noRewarded = "clap.norewarded"
        private const val noAdsAndRewarded = "clap.noadsandrewarded"
        private const val buyPremium_full = "clap.premium_full"
        private const val buyPremium_subscription = "clap.premium_subscription"
        private const val buySubscription2019 = "clap.subscription2019"
        private const val purchaseTest = "clap.premiumtest"

    }
}
