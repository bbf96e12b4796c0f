/*
 * Joins two strings and logs the result as a debug message.
 */
package ad.vast;

public final class LogUtils {
    public static void logConcat(String a, String b) {
        MyTargetLog.logDebug(a + b);
    }
}
