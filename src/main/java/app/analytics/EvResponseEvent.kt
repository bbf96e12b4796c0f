package app.analytics

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

class EvResponseEvent(screenName: String) {
	private val screenName: String

	init {
		this.screenName = screenName
	}

	fun send() {
		try {
			val count = Analytics.analDataStore.increment(KEY_COUNT)
			val params = bundleOf(
					"count" to count.toString(),
					"screen_name" to screenName,
			)
			Analytics.logEvent("ev_response", params)
		} catch (ex: UninitializedPropertyAccessException) {
			// Reached when Analytics.analDataStore is not yet assigned. A bare error event then
			// goes to Firebase only, and only if appContext is set.
			val context = Analytics.appContext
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
