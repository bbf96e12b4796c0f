package app.analytics

import androidx.core.os.bundleOf

class BtnFlashEvent(private val screenName: String) {
	fun send() {
		// Unlike EvResponseEvent, this does not catch an unassigned analDataStore, so it throws.
		val count = Analytics.analDataStore.increment(KEY_COUNT)
		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to screenName,
		)
		Analytics.logEvent( "btn_flash", params)
	}

	companion object {
		const val KEY_COUNT = "COUNT_BTN_FLASH"
	}
}
