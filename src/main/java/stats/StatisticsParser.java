package stats;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.vast.AdRequestSettings;
import ad.vast.ErrorReport;
import ad.vast.EventTracker;
import ad.vast.TrackerList;
import ad.vast.VastConfig;
import vast.ProgressTracker;

/**
 * Reads trackers from JSON: {"type": ..., "url": ...}, with "pvalue" (percent of the playback) for a
 * progress tracker.
 */
public final class StatisticsParser {
    private final VastConfig config;
    private final AdRequestSettings settings;
    private final Context context;

    public StatisticsParser(VastConfig config, AdRequestSettings settings, Context context) {
        this.config = config;
        this.settings = settings;
        this.context = context;
    }

    /** The tracker, or null when its type or url is missing. */
    public EventTracker parseTracker(JSONObject object, float duration) {
        String type = object.optString("type");
        String url = object.optString("url");
        if (type.isEmpty() || url.isEmpty()) {
            return null;
        }
        if (object.has("pvalue")) {
            return new ProgressTracker(type, url, (float) object.optDouble("pvalue")).forDuration(duration);
        }
        return new EventTracker(type, url);
    }

    /** Adds the banner's "statistics" trackers; each one rejected is reported with the banner id. */
    public void parseTrackers(TrackerList trackerList, JSONObject banner, String id, float duration) {
        JSONArray statistics = banner.optJSONArray("statistics");
        for (int i = 0; statistics != null && i < statistics.length(); i++) {
            JSONObject object = statistics.optJSONObject(i);
            EventTracker tracker = object == null ? null : parseTracker(object, duration);
            if (tracker != null) {
                trackerList.add(tracker);
                continue;
            }
            ErrorReport report = ErrorReport.create("Required field");
            report.message = "Bad tracker in statistics of banner id = " + id;
            report.slotId = settings.slotId;
            report.url = config.url == null ? config.adSource : config.url;
            report.send(context);
        }
    }
}
