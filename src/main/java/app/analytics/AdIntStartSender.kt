package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class AdIntStartSender(private val toScreen: String, private val placementId: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_AD_INT_START").toString()
        // screen_name is Analytics.currentScreen read after the increment resumes, not when the event
        // was built.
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
