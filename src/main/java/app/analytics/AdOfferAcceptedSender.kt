/*
 * Bumps COUNT_AD_OFFER_ACCEPTED and logs ad_offer_accepted; screen_name comes from the caller at
 * construction, not from Analytics.currentScreen, so it cannot change during the suspension.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdOfferAcceptedSender(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_AD_OFFER_ACCEPTED").toString()
        Analytics.logEvent(
            "ad_offer_accepted",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
