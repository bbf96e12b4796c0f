package app.analytics

import androidx.core.os.bundleOf

object AdInterRewStartSender {
    suspend fun send(reward: String, placementId: String) {
        // Separate from the show counter; a start without a show leaves the two counts different.
        val count = Analytics.analDataStore.increment("COUNT_AD_INTERREW_START").toString()
        Analytics.logEvent(
            "ad_interrew_start",
            bundleOf(
                "count" to count,
                "screen_name" to Analytics.currentScreen,
                "reward" to reward,
                "placement_id" to placementId
            )
        )
    }
}
