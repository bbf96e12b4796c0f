package analytics

import androidx.core.os.bundleOf
import app.analytics.Analytics
import kotlin.coroutines.Continuation

/**
 * A pick in the category list: btn_main_category with its running count, the screen and the category.
 */
class SendMainCategory(private val screenName: String, private val itemId: Int, completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        val count = Analytics.analDataStore.increment("COUNT_BTN_MAIN_CATEGORY")
        Analytics.logEvent(
            "btn_main_category",
            bundleOf("count" to "$count", "screen_name" to screenName, "id" to itemId.toString())
        )
    }
}
