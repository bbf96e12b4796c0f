package app.analytics

import androidx.core.os.bundleOf

object EvAccessMicSender {
    suspend fun send() {
        // Increments on every call; repeated calls are never deduplicated.
        val count = Analytics.analDataStore.increment("COUNT_EV_ACCESS_MIC").toString()
        Analytics.logEvent(
            "ev_access_mic",
            bundleOf("count" to count, "screen_name" to Analytics.currentScreen)
        )
    }
}
