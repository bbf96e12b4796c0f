package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnAccessMicEvent(completion: Continuation<*>?) : suspend () -> Unit {
	/**
	 * The screen is taken from Analytics.currentScreen at the moment the event runs.
	 */
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
                "screen_name" to Analytics.currentScreen,
		)
		Analytics.logEvent("btn_access_mic", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_BTN_ACCESS_MIC"
	}
}
