/*
 * Logs ev_retention when invoked by incrementing its own counter and sending the count with the
 * current screen; invoking it before Analytics.analDataStore is assigned throws instead of
 * logging.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class EvRetentionEvent(completion: Continuation<*>?) : suspend () -> Unit {
	/**
	 * The screen is read from Analytics.currentScreen when the event runs.
	 */
	override suspend fun invoke() {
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
