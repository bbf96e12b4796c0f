/*
 * Logs btn_access_cam when invoked: it increments its counter and sends the count, with
 * Analytics.currentScreen read at run time, through Analytics.logEvent.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnAccessCamEvent(completion: Continuation<*>?) : suspend () -> Unit {
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
                "screen_name" to Analytics.currentScreen,
		)
		Analytics.logEvent("btn_access_cam", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_BTN_ACCESS_CAM"
	}
}
