/*
 * Increments COUNT_EV_RATING and logs ev_rating with the count, the given screen name and the
 * rating value, all as strings, so a value of 4 is sent as "4".
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class EvRatingSender(private val screenName: String, private val value: Int, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_EV_RATING").toString()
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
