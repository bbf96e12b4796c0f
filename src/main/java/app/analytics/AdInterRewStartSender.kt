/*
 * Bumps the COUNT_AD_INTERREW_START counter and, once that suspending call returns, logs
 * ad_interrew_start carrying the count string, reward, placement id and whatever screen Analytics
 * currently reports.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdInterRewStartSender(private val reward: String, private val placementId: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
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
