/*
 * Counts a main prank-button press and logs btn_main_prank with the new count and screen name.
 */
package app.analytics

import android.os.Bundle
import kotlin.coroutines.Continuation

class SendMainPrank(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_MAIN_PRANK")
        val bundle = Bundle().apply {
            // With the counter at 0, the first press sends count "1".
            putString("count", count.toString())
            putString("screen_name", screenName)
        }
        Analytics.logEvent("btn_main_prank", bundle)
    }
}
