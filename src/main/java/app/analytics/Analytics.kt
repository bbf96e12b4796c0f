/*
 * A shared singleton that holds the context, the counter store and the current screen, and fans
 * each event out to Flurry, Facebook and Firebase. Event classes increment a counter and then call
 * logEvent, which adds session and sound parameters before sending. analDataStore must be assigned
 * before any counter or logEvent call, and Facebook and Firebase receive nothing until context is
 * set.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap
import app.ui.AppSettings

object Analytics {
	@JvmField
	var context: Context? = null

	lateinit var analDataStore: AnalDataStore

	@JvmField
	var currentScreen = "Splash"

	@JvmField
	var initialized = false

	// System events

	fun logOpenEvent(screen: String, type: String, id: Int) {
		val count = analDataStore.increment("COUNT_EV_OPEN")

		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to screen,
				"type" to type,
				"id" to id.toString(),
		)
		logEvent("ev_open", params)
	}

	fun logSessionStart() {
		val count = analDataStore.increment("COUNT_EV_SESSION_START")

		val params = bundleOf(
				"count" to count.toString(),
				"screen_name" to currentScreen,
		)
		logEvent("ev_session_start", params)
	}

	// region Loggers

	fun logEvent(name: String, params: Bundle) {
		val session = analDataStore.counts["session_number"].toString()
		// Number of enabled sound flags, counted from -14
		var soundNumber = -14
		// With 16 enabled flags across all rows, soundNumber ends at 2; with none enabled, it
		// stays at -14.
		for (row in AppSettings.openSoundTracks) {
			for (isOn in row) {
				if (isOn) soundNumber++
			}
		}
		val sound = soundNumber.toString()
		val newParams = bundleOf(
				"session_number" to session,
				"sound_number" to sound,
		)
		// The caller's params are added after the defaults, so a caller key named session_number
		// or sound_number replaces the computed value.
		newParams.putAll(params)

		// Log to the Flurry
		// Convert Bundle to HashMap
		val bundleHashMap = HashMap<String, String>().apply {
			// Only String values are copied for Flurry; getString returns null for a key whose
			// value is not a String, and that key is skipped.
			newParams.keySet().forEach { key ->
				this[key] = newParams.getString(key) ?: return@forEach
			}
		}
		FlurryAgent.logEvent(name, bundleHashMap)
		logFacebookEvent(name, newParams)
		logFirebaseEvent(name, newParams)
	}

	fun logFacebookEvent(name: String, params: Bundle?) {
		if (FacebookSdk.isInitialized()) {
			context?.let { context ->
				try {
					AppEventsLogger.newLogger(context).logEvent(name, params)
				} catch (_: Exception) {
				}
			}
		}
	}

	fun logFirebaseEvent(name: String, params: Bundle?) {
		// Nothing reaches Firebase until context is set.
		context?.let { context ->
			FirebaseAnalytics.getInstance(context).logEvent(name, params)
		}
	}

	// endregion Loggers
}
