/*
 * Logs the message with the value appended at debug level, which changes the given builder.
 */
package core;

import ad.vast.MyTargetLog;

public final class LogHelper {
    public static void log(StringBuilder message, String value) {
        MyTargetLog.logDebug(message.append(value).toString());
    }
}
