package ad.vast;

import android.content.Context;

/**
 * Stand-in for the ad SDK's error report: its report server is not part of this tree, so send()
 * writes the report to the log instead of posting it.
 */
public final class ErrorReport {
    public final String title;
    public String message;
    public int slotId;
    public String url;

    private ErrorReport(String title) {
        this.title = title;
    }

    public static ErrorReport create(String title) {
        return new ErrorReport(title);
    }

    public void send(Context context) {
        MyTargetLog.logInfo(title + ": " + message + " (slot " + slotId + ", " + url + ")");
    }
}
