package com.my.target;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ad.vast.AdRequestSettings;
import ad.vast.CountSource;
import ad.vast.MyTargetLog;
import ad.vast.VastConfig;

/** Turns ad server answers into count sources. */
public abstract class AdParserBase {

    public abstract CountSource parseResponse(String data, VastConfig vastConfig, CountSource countSource,
            AdRequestSettings adRequestSettings, AdMarkupSource.AdMarkupListener markupListener, AdMarkupSource markupSource,
            Context context);

    /** The answer as a JSON object, or null when it is not one; the listener, if any, hears why. */
    public JSONObject parseMarkup(String data, AdMarkupSource.AdMarkupListener markupListener, AdMarkupSource markupSource) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            MyTargetLog.logError("Unable to parse markup: " + e.getMessage());
            if (markupListener != null) {
                markupListener.onMarkupError(markupSource, data.trim().isEmpty() ? "empty answer" : "not JSON");
            }
            return null;
        }
    }
}
