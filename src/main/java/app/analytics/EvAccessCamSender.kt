/*
 * Increments COUNT_EV_ACCESS_CAM and logs ev_access_cam with the count and
 * Analytics.currentScreen, read only after the increment resumes, so no screen is passed in.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

class EvAccessCamSender(completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_EV_ACCESS_CAM").toString()
        Analytics.logEvent(
            "ev_access_cam",
            bundleOf("count" to count, "screen_name" to Analytics.currentScreen)
        )
    }
}
