package app.analytics

import androidx.core.os.bundleOf

object EvAccessStrSender {
    suspend fun send() {
        // The counter advances even if the following logEvent call throws.
        val count = Analytics.analDataStore.increment("COUNT_EV_ACCESS_STR").toString()
        Analytics.logEvent(
            "ev_access_str",
            bundleOf("count" to count, "screen_name" to Analytics.currentScreen)
        )
    }
}
