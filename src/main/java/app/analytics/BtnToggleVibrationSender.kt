/*
 * Increments COUNT_BTN_TOGGLE_VIBRATION and logs btn_toggle_vibration with that count as a string;
 * the screen name is the one passed in, not Analytics.currentScreen.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnToggleVibrationSender(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_VIBRATION").toString()
        Analytics.logEvent(
            "btn_toggle_vibration",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
