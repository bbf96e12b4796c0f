/*
 * Sets first_start_time to the current time in the preferences the caller passes in;
 * LoadDataRunner reads it as installTime.
 */
package app.analytics

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun SaveFirstStartTimeTask(prefs: MutablePreferences) {
    val key = longPreferencesKey("first_start_time")
    prefs[key] = System.currentTimeMillis()
}
