/*
 * Increments COUNT_BTN_TOGGLE_RESPONSE, waits for that suspending call, then logs
 * btn_toggle_response with the count converted to text and the caller-supplied screen name.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class BtnToggleResponseSender(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_RESPONSE").toString()
        Analytics.logEvent(
            "btn_toggle_response",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
