package app.analytics

import androidx.core.os.bundleOf

class AdRewFailEvent(
		private val reward: String,
		private val placementId: String,
) {
	/**
	 * The screen is read from Analytics.currentScreen at send time. Reward and placement ID are
	 * passed through unchanged.
	 */
	fun send() {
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
