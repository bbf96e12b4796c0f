package app.analytics

import androidx.core.os.bundleOf
import kotlin.coroutines.Continuation

/**
 * The music button of the home screen and of the settings (the one beside the prank button):
 * btn_main with its running count and the screen.
 */
class MusicChooseEvent(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_MAIN")
        Analytics.logEvent("btn_main", bundleOf("count" to "$count", "screen_name" to screenName))
    }
}
