/*
 * Logs ad_rew_show when invoked, sending the incremented show counter, the reward and placement ID
 * given at construction, and Analytics.currentScreen as read at run time, through
 * Analytics.logEvent.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdRewShowEvent(
		private val reward: String,
		private val placementId: String,
		completion: Continuation<*>?,
) : suspend () -> Unit {
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to Analytics.currentScreen,
				"reward" to reward,
				"placement_id" to placementId,
		)
		Analytics.logEvent("ad_rew_show", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_AD_REW_SHOW"
	}
}
