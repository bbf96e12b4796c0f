package app.analytics

import androidx.core.os.bundleOf

class AdRewShowEvent(
		private val reward: String,
		private val placementId: String,
) {
	fun send() {
		// Uses its own counter key, so this tally is kept apart from the start and fail events.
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
