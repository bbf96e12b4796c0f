/*
 * Increments COUNT_EV_ACCESS_STR and, after that call resumes, logs ev_access_str with the count
 * text and the screen name read from Analytics.currentScreen.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class EvAccessStrSender(completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_EV_ACCESS_STR").toString()
        Analytics.logEvent(
            "ev_access_str",
            bundleOf("count" to count, "screen_name" to Analytics.currentScreen)
        )
    }
}
