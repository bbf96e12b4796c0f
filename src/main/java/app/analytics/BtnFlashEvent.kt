/*
 * Logs btn_flash when invoked: it increments its counter and sends the count, with the screen name
 * passed to the constructor, through Analytics.logEvent.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnFlashEvent(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
	override suspend fun invoke() {
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to screenName,
		)
		Analytics.logEvent( "btn_flash", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_BTN_FLASH"
	}
}
