/*
 * Increments the COUNT_BTN_TOGGLE_CLAP counter and logs a btn_toggle_clap event with the returned
 * count as a string and the given screen name.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * Invoking an instance runs the same-named function with its stored screen name.
 */
class SendBtnToggleClapTask(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SendBtnToggleClapTask(screenName)
}

suspend fun SendBtnToggleClapTask(screenName: String) {
    val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_CLAP")
    val params = bundleOf(
        "count" to "$count",
        "screen_name" to screenName
    )
    Analytics.logEvent("btn_toggle_clap", params)
}
