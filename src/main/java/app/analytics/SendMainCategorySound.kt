/*
 * Counts a category-sound press and logs btn_main_category_sound with the new count, screen name
 * and item id.
 */
package app.analytics

import android.os.Bundle
import kotlin.coroutines.Continuation

class SendMainCategorySound(private val screenName: String, private val itemId: Int, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_MAIN_CATEGORY_SOUND")
        val bundle = Bundle().apply {
            putString("count", count.toString())
            putString("screen_name", screenName)
            // The id goes in as text, like the count, so 7 is sent as "7".
            putString("id", itemId.toString())
        }
        Analytics.logEvent("btn_main_category_sound", bundle)
    }
}
