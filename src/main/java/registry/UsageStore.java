package registry;

import android.content.Context;
import android.content.SharedPreferences;

/** The last firing time of each key, kept in shared preferences; a key may fire once a day. */
public class UsageStore {
    public static final String PREFS_NAME = "usage_limits";
    public static final long PERIOD_MILLIS = 24L * 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public UsageStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Records the time and answers true when the key has not fired within the period. */
    public synchronized boolean tryAcquire(String key, long timeMillis) {
        if (prefs.contains(key) && timeMillis - prefs.getLong(key, 0L) < PERIOD_MILLIS) {
            return false;
        }
        prefs.edit().putLong(key, timeMillis).apply();
        return true;
    }
}
