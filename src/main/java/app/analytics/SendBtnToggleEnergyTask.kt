/*
 * Increments the COUNT_BTN_TOGGLE_ENERGY counter and logs a btn_toggle_energy event with the
 * returned count as a string and the given screen name.
 */
package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * Invoking an instance runs the same-named function with its stored screen name.
 */
class SendBtnToggleEnergyTask(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SendBtnToggleEnergyTask(screenName)
}

suspend fun SendBtnToggleEnergyTask(screenName: String) {
    val count = Analytics.analDataStore.increment("COUNT_BTN_TOGGLE_ENERGY")
    val params = bundleOf(
        "count" to "$count",
        "screen_name" to screenName
    )
    Analytics.logEvent("btn_toggle_energy", params)
}
