/*
 * Increments the COUNT_BTN_SETTINGS counter and logs a btn_settings event with the returned count
 * as a string and the given screen name.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * Invoking an instance runs the same-named function with its stored screen name.
 */
class SendBtnSettingsTask(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SendBtnSettingsTask(screenName)
}

suspend fun SendBtnSettingsTask(screenName: String) {
    val count = Analytics.analDataStore.increment("COUNT_BTN_SETTINGS")
    val params = bundleOf(
        "count" to "$count",
        "screen_name" to screenName,
    )
    Analytics.logEvent("btn_settings", params)
}
