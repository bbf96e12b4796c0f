/*
 * Starts a view intent for a non-empty url, adding the new-task flag when the context is not an
 * Activity, because starting an activity from another context needs it. When no app handles the
 * link, it logs an error instead of throwing.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ad.vast.MyTargetLog;

/**
 * Opens an ad's link in the app that handles it, such as the browser.
 */
public final class LinkOpener {
    public static void open(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyTargetLog.logError("No app opens " + url);
        }
    }
}
