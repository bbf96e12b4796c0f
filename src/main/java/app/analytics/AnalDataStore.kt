package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.flurry.android.FlurryAgent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalDataStore(context: Context) {

    // One DataStore per file in the process: DataStore refuses a second one for the same file, and
    // each start of MainActivity builds a new AnalDataStore.
    val dataStore: DataStore<Preferences> = context.preferencesDataStoreFile("Analytics").let { file ->
        synchronized(stores) { stores.getOrPut(file.path) { PreferenceDataStoreFactory.create { file } } }
    }

    var lastSessionStart = 0L
    var installTime = 0L
    /**
     * Counters start at 0 in memory; a key missing here still counts from 1 when incremented.
     */
    val counts: MutableMap<String, Int> = ConcurrentHashMap(mapOf(
        "COUNT_AB_REMOTE_CONFIG" to 0,
        "COUNT_BTN_MAIN" to 0,
        "COUNT_BTN_MAIN_PRANK" to 0,
        "COUNT_BTN_MAIN_CATEGORY" to 0,
        "COUNT_BTN_MAIN_CATEGORY_SOUND" to 0,
        "COUNT_BTN_SETTINGS" to 0,
        "COUNT_BTN_HOME" to 0,
        "COUNT_BTN_VIBRATION" to 0,
        "COUNT_BTN_FLASH" to 0,
        "COUNT_BTN_THEMES" to 0,
        "COUNT_EV_OPEN" to 0,
        "COUNT_EV_RESPONSE" to 0,
        "COUNT_BTN_BACK" to 0,
        "COUNT_BTN_TOGGLE_RESPONSE" to 0,
        "COUNT_BTN_TOGGLE_VIBRATION" to 0,
        "COUNT_BTN_TOGGLE_FLASH" to 0,
        "COUNT_BTN_TOGGLE_ENERGY" to 0,
        "COUNT_BTN_TOGGLE_CLAP" to 0,
        "COUNT_BTN_ACCESS_MIC" to 0,
        "COUNT_BTN_ACCESS_CAM" to 0,
        "COUNT_BTN_ACCESS_STR" to 0,
        "COUNT_EV_ACCESS_MIC" to 0,
        "COUNT_EV_ACCESS_CAM" to 0,
        "COUNT_EV_ACCESS_STR" to 0,
        "COUNT_EV_FIRST_OPEN" to 0,
        "COUNT_EV_SESSION_START" to 0,
        "COUNT_BTN_POLICY" to 0,
        "COUNT_AD_OFFER_SHOW" to 0,
        "COUNT_AD_OFFER_SKIPPED" to 0,
        "COUNT_AD_OFFER_ACCEPTED" to 0,
        "COUNT_EV_RATING" to 0,
        "COUNT_EV_RETENTION" to 0,
        "COUNT_AD_INT_TRIG" to 0,
        "COUNT_AD_INT_START" to 0,
        "COUNT_AD_INT_SHOW" to 0,
        "COUNT_AD_INT_FAIL" to 0,
        "COUNT_AD_REW_START" to 0,
        "COUNT_AD_REW_SHOW" to 0,
        "COUNT_AD_REW_FAIL" to 0,
        "COUNT_AD_INTERREW_START" to 0,
        "COUNT_AD_INTERREW_SHOW" to 0,
        "session_number" to 0,
    ))

    init {
        CoroutineScope(Dispatchers.IO).launch {
            LoadDataRunner(dataStore, this@AnalDataStore)
        }
    }

    suspend fun checkSession() {
        val launchTime = System.currentTimeMillis()
        // A session_number of 0 means no session has been saved yet, so this is the first launch.
        if (counts["session_number"] == 0) {
            // First launch: the first session starts and the version event is sent
            save("session_number", 1)
            dataStore.edit { SaveFirstStartTimeTask(it) }

            Log.d("3201", "version event = v6_15")
            FlurryAgent.logEvent("v6_15")
            Analytics.logFacebookEvent("v6_15", null)
            Analytics.logFirebaseEvent("v6_15", null)

            val countEvFirstOpen = Analytics.analDataStore.increment("COUNT_EV_FIRST_OPEN")
            val bundleEvFirstOpen = Bundle().apply {
                putString("count", countEvFirstOpen.toString())
                putString("screen_name", Analytics.currentScreen)
            }
            Analytics.logEvent("ev_first_open", bundleEvFirstOpen)
            Analytics.logSessionStart()
        } else {
            // A new session starts after at least 5 minutes since the last one
            val minutesSinceLastSession = TimeUnit.MILLISECONDS.toMinutes(launchTime - lastSessionStart)
            // Example: a gap of 4 minutes 59 seconds truncates to 4, so no new session starts.
            if (minutesSinceLastSession >= 5) {
                // A missing value is treated as 1, giving session 2.
                val newSession = (counts["session_number"] ?: 1) + 1
                save("session_number", newSession)
                Analytics.logSessionStart()
            }
            // Retention is reported while still in the first session, 24 to 48 hours after install
            if (counts["session_number"] == 1) {
                val hoursSinceInstall = TimeUnit.MILLISECONDS.toHours(launchTime - installTime)
                // toHours truncates, so 48 hours 59 minutes still counts as 48 and is reported.
                if (hoursSinceInstall in 24L..48L) {
                    CoroutineScope(Dispatchers.IO).launch {
                        EvRetentionEvent(null).invoke()
                    }
                }
            }
        }
    }

    fun increment(key: String): Int {
        // Returns the incremented value at once; a missing key gives 1. The map holds it at once,
        // so a second call counts on from it; the store updates in the background save.
        val count =  if (counts[key] != null) counts[key]!! + 1 else 1
        counts[key] = count
        CoroutineScope(Dispatchers.IO).launch {
            save(key, count)
        }
        return count
    }

    fun getInt(key: String): Int = counts[key] ?: 0

    private suspend fun save(key: String, value: Int) {
        // The map is set before the write, so the new value holds in memory even if the write
        // throws.
        counts[key] = value
        try {
            dataStore.edit {
                it[intPreferencesKey(key)] = value
            }
        } catch (e: Exception) {
            // A failed write is ignored; the in-memory value stays
        }
    }

    companion object {
        private val stores = HashMap<String, DataStore<Preferences>>()
    }
}
