/*
 * Logs btn_back when invoked, sending its incremented counter and the screen name passed to the
 * constructor rather than Analytics.currentScreen.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnBackEvent(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to screenName,
		)
		Analytics.logEvent( "btn_back", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_BTN_BACK"
	}
}
