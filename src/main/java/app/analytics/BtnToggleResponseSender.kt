package app.analytics

import androidx.core.os.bundleOf

object BtnToggleResponseSender {
    suspend fun send(screenName: String) {
        // The counter advances before logging, so a failed log still counts.
        val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_RESPONSE").toString()
        Analytics.logEvent(
            "btn_toggle_response",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
