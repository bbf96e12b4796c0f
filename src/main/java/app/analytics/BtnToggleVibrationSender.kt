package app.analytics

import androidx.core.os.bundleOf

object BtnToggleVibrationSender {
    suspend fun send(screenName: String) {
        // Each event has its own counter key; sharing one would merge counts.
        val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_VIBRATION").toString()
        Analytics.logEvent(
            "btn_toggle_vibration",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
