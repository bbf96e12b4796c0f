/*
 * Copies stored analytics values from a Preferences DataStore into the in-memory AnalDataStore,
 * then calls checkSession once all of them are set.
 */
package app.analytics

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

suspend fun LoadDataRunner(dataStore: DataStore<Preferences>, analStore: AnalDataStore) {
    // A read failure falls back to empty preferences; other errors are dropped.
    dataStore.data.catch {
        if (it is IOException) emit(emptyPreferences())
    }.first { prefs ->
        analStore.counts.forEach { (key, _) -> analStore.counts[key] = prefs[intPreferencesKey(key)] ?: 0 }
        analStore.lastSessionStart = prefs[longPreferencesKey("last_session_time")] ?: 0L
        analStore.installTime = prefs[longPreferencesKey("first_start_time")] ?: 0L
        // Runs after both timestamps are loaded, so it sees the stored values, or 0L where none
        // exist.
        analStore.checkSession()
        // Returning true makes first accept the first emission, so loading runs once.
        true
    }
}
