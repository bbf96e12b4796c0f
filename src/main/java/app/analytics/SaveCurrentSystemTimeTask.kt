/*
 * Writes the current wall-clock time under last_session_time, the key LoadDataRunner reads into
 * lastSessionStart.
 */
package app.analytics

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlin.coroutines.Continuation

/**
 * Invoking an instance runs the top-level function below.
 */
class SaveCurrentSystemTimeTask(completion: Continuation<*>?) : suspend () -> Unit {
    override suspend fun invoke() = SaveCurrentSystemTimeTask()
}

suspend fun SaveCurrentSystemTimeTask() {
    Analytics.analDataStore.dataStore.edit { prefs ->
        prefs[longPreferencesKey("last_session_time")] = System.currentTimeMillis()
    }
}
