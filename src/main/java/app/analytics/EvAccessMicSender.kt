/*
 * Increments COUNT_EV_ACCESS_MIC, then logs ev_access_mic whose bundle holds the count as a string
 * and the screen Analytics reports as current at send time.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class EvAccessMicSender(completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_EV_ACCESS_MIC").toString()
        Analytics.logEvent(
            "ev_access_mic",
            bundleOf("count" to count, "screen_name" to Analytics.currentScreen)
        )
    }
}
