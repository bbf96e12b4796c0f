/*
 * Fires tracking requests: each stat's URL is opened on a background network executor, and only
 * its response code is read, for logging.
 */
package core;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ad.vast.ExecutorHolder;
import ad.vast.MyTargetLog;

public final class EventUtils {
    /**
     * Calls each stat's link with a GET on the network executor, in order; a failed call is logged.
     */
    public static void sendStats(List<Stat> stats, Context context) {
        for (Stat stat : stats) {
            ExecutorHolder.networkExecutor.execute(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(stat.url).openConnection();
                    // Ten-second limits on connecting and on reading keep a slow link from holding
                    // a network thread indefinitely.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the GET and waits for the reply; the body is never
                    // read.
                    MyTargetLog.logDebug("Stat " + stat.type + " sent: " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    MyTargetLog.logError("Stat " + stat.url + " failed: " + e);
                }
            });
        }
    }
}
