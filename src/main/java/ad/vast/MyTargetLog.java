/*
 * Writes messages to Android's log under one tag, with null shown as the text "null".
 */
package ad.vast;

import android.util.Log;

public final class MyTargetLog {
    public static boolean debugEnabled = false;

    public  static void logDebug(String message) {
        // Debug and error output appears only while debugEnabled is true, and it defaults to
        // false.
        if (debugEnabled) {
            Log.d("[myTarget]", message != null ? message : "null");
        }
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("[myTarget]", message != null ? message : "null");
        }
    }

    public static void logInfo(String message) {
        // Info messages are written whether or not debugEnabled is set.
        Log.i("[myTarget]", message != null ? message : "null");
    }
}
