/*
 * Logs an ad_offer_skipped event when invoked: it increments the COUNT_AD_OFFER_SKIPPED counter
 * and sends that count, with the screen name given at construction, through Analytics.logEvent.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdOfferSkippedEvent(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to screenName,
		)
		Analytics.logEvent("ad_offer_skipped", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_AD_OFFER_SKIPPED"
	}
}
