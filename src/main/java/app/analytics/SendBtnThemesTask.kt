/*
 * Increments the COUNT_BTN_THEMES counter and logs a btn_themes event with the returned count as a
 * string and the given screen name.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * Invoking an instance runs the same-named function with its stored screen name.
 */
class SendBtnThemesTask(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SendBtnThemesTask(screenName)
}

suspend fun SendBtnThemesTask(screenName: String) {
    val count = Analytics.analDataStore.increment("COUNT_BTN_THEMES")
    val params = bundleOf(
        "count" to "$count",
        "screen_name" to screenName,
    )
    Analytics.logEvent("btn_themes", params)
}
