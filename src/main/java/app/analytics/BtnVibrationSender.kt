/*
 * Suspending action that increments COUNT_BTN_VIBRATION, then logs btn_vibration with the count
 * string and the screen name given at construction.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnVibrationSender(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_VIBRATION").toString()
        Analytics.logEvent(
            "btn_vibration",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
