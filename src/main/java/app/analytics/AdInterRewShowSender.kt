/*
 * Suspending action that bumps the COUNT_AD_INTERREW_SHOW counter, then logs ad_interrew_show with
 * the count as text, the reward, the placement id and Analytics.currentScreen as read after that
 * suspension.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdInterRewShowSender(private val reward: String, private val placementId: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_AD_INTERREW_SHOW").toString()
        Analytics.logEvent(
            "ad_interrew_show",
            bundleOf(
                "count" to count,
                "screen_name" to Analytics.currentScreen,
                "reward" to reward,
                "placement_id" to placementId
            )
        )
    }
}
