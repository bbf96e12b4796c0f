/*
 * Suspending action that increments COUNT_AD_OFFER_SHOW and logs ad_offer_show with the resulting
 * count, as a string, and the screen name fixed by the caller.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdOfferShowSender(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_AD_OFFER_SHOW").toString()
        Analytics.logEvent(
            "ad_offer_show",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
