package app.analytics

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun SaveCurrentSystemTimeTask() {
    // Same key LoadDataRunner reads into lastSessionStart; stores epoch milliseconds.
    Analytics.analDataStore.dataStore.edit { prefs ->
        prefs[longPreferencesKey("last_session_time")] = System.currentTimeMillis()
    }
}
