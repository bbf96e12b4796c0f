/*
 * Suspending action that bumps the COUNT_AD_INT_TRIG counter and logs ad_int_trig with that count,
 * the target screen, the placement id and the current screen read after the increment resumes.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdIntTrigSender(private val toScreen: String, private val placementId: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_AD_INT_TRIG").toString()
        Analytics.logEvent(
            "ad_int_trig",
            bundleOf(
                "count" to count,
                "screen_name" to Analytics.currentScreen,
                "to_screen" to toScreen,
                "placement_id" to placementId
            )
        )
    }
}
