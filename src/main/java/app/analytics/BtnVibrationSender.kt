package app.analytics

import androidx.core.os.bundleOf

object BtnVibrationSender {
    suspend fun send(screenName: String) {
        // count goes into the bundle as a String, not a number.
        val count = Analytics.analDataStore.increment("COUNT_BTN_VIBRATION").toString()
        Analytics.logEvent(
            "btn_vibration",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
