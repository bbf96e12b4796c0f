package app.analytics

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.coroutines.Continuation

class EvResponseEvent(screenName: String, completion: Continuation<*>?) : suspend () -> Unit {
	private val screenName: String

	init {
		this.screenName = screenName
	}

	override suspend fun invoke() {
		try {
			val count = Analytics.analDataStore.increment(KEY_COUNT)
			val params = bundleOf(
					"count" to count.toString(),
					"screen_name" to screenName,
			)
			Analytics.logEvent("ev_response", params)
		} catch (ex: UninitializedPropertyAccessException) {
			// Reached when Analytics.analDataStore is not yet assigned. A bare error event then
			// goes to Firebase only, and only if context is set.
			val context = Analytics.context
			if (context != null) {
				FirebaseAnalytics.getInstance(context).logEvent(
						"ERROR_UNINIT_EX",
						null,
				)
			}
		}
	}

	companion object {
		const val KEY_COUNT = "COUNT_EV_RESPONSE"
	}
}
