package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdRewFailEvent(
		private val reward: String,
		private val placementId: String,
		completion: Continuation<*>?,
) : suspend () -> Unit {
	/**
	 * The screen is read from Analytics.currentScreen when the event runs. Reward and placement ID are
	 * passed through unchanged.
	 */
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to Analytics.currentScreen,
				"reward" to reward,
				"placement_id" to placementId,
		)
		Analytics.logEvent("ad_rew_fail", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_AD_REW_FAIL"
	}
}
