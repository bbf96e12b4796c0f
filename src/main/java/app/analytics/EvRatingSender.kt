package app.analytics

import androidx.core.os.bundleOf

object EvRatingSender {
    suspend fun send(screenName: String, value: Int) {
        val count = Analytics.analDataStore.increment("COUNT_EV_RATING").toString()
        // value is stringified like count, e.g. a rating of 4 is logged as "4".
        Analytics.logEvent(
            "ev_rating",
            bundleOf(
                "count" to count,
                "screen_name" to screenName,
                "value" to value.toString()
            )
        )
    }
}
