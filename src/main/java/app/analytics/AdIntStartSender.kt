package app.analytics

import androidx.core.os.bundleOf

object AdIntStartSender {
    suspend fun send(toScreen: String, placementId: String) {
        val count = Analytics.analDataStore.increment("COUNT_AD_INT_START").toString()
        // screen_name is Analytics.currentScreen read after the increment resumes, not when send
        // was called.
        Analytics.logEvent(
            "ad_int_start",
            bundleOf(
                "count" to count,
                "screen_name" to Analytics.currentScreen,
                "to_screen" to toScreen,
                "placement_id" to placementId
            )
        )
    }
}
