package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdRewStartEvent(
		private val reward: String,
		private val placementId: String,
		completion: Continuation<*>?,
) : suspend () -> Unit {
	/**
	 * The screen comes from Analytics.currentScreen when the event runs, not when the event is built.
	 */
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to Analytics.currentScreen,
				"reward" to reward,
				"placement_id" to placementId,
		)
		Analytics.logEvent("ad_rew_start", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_AD_REW_START"
	}
}
