/*
 * Increments the COUNT_AD_INT_SHOW counter and logs an ad_int_show event with the new count, the
 * current screen, the destination screen and the placement.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * Invoking an instance calls the same-named function with the stored arguments.
 */
class SendAdIntShowTask(private val screenName: String, private val placementId: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SendAdIntShowTask(screenName, placementId)
}

suspend fun SendAdIntShowTask(screenName: String, placementId: String) {
    val count = Analytics.analDataStore.increment("COUNT_AD_INT_SHOW")
    val params = bundleOf(
        "count" to "$count",
        "screen_name" to Analytics.currentScreen,
        "to_screen" to screenName,
        "placement_id" to placementId,
    )
    Analytics.logEvent("ad_int_show", params)
}
