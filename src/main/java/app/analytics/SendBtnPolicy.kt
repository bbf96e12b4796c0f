/*
 * Counts a policy-button press and logs btn_policy with the new count and screen name.
 */
package app.analytics

import android.os.Bundle
import kotlin.coroutines.Continuation

class SendBtnPolicy(private val screenName: String, completion: Continuation<*>?) : suspend () -> Unit {

    override suspend fun invoke() {
        // The returned value already includes this press; storing it happens in the background.
        val count = Analytics.analDataStore.increment("COUNT_BTN_POLICY")
        val bundle = Bundle().apply {
            putString("count", count.toString())
            putString("screen_name", screenName)
        }
        Analytics.logEvent("btn_policy", bundle)
    }
}
