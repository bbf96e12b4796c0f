package app.analytics

import androidx.core.os.bundleOf

class EvRetentionEvent {
	/**
	 * The screen is read from Analytics.currentScreen when send is called.
	 */
	fun send() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to Analytics.currentScreen,
		)
		Analytics.logEvent("ev_retention", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_EV_RETENTION"
	}
}
