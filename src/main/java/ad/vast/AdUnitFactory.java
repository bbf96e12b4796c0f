package ad.vast;

import android.content.Context;

import org.json.JSONObject;

import ad.media.ImageData;
import stats.StatisticsParser;
import vast.HtmlCompanion;
import vast.ImageCompanion;

/**
 * Builds the ad unit of one JSON banner: "html" ({"source": html}, whose mraid.js script tag gets the
 * markup's script inlined) or "banner" ({"imageLink", "width", "height"}), with its id, advertising
 * label and "statistics" trackers. Other types give null.
 */
public final class AdUnitFactory {
    private static final String MRAID_TAG = "<script src=\"mraid.js\"></script>";

    private final VastConfig config;
    private final AdRequestSettings settings;
    private final Context context;
    /** The banner's place in its section, its id when it has none. */
    private final int position;

    public AdUnitFactory(VastConfig config, AdRequestSettings settings, Context context, int position) {
        this.config = config;
        this.settings = settings;
        this.context = context;
        this.position = position;
    }

    public AdUnit create(JSONObject banner, String mraidScript) {
        String type = banner.optString("type");
        AdUnit unit;
        if ("html".equals(type) && !banner.optString("source").isEmpty()) {
            HtmlCompanion html = new HtmlCompanion();
            String source = banner.optString("source");
            html.html = mraidScript == null || mraidScript.isEmpty() ? source
                    : source.replace(MRAID_TAG, "<script>" + mraidScript + "</script>");
            unit = html;
        } else if ("banner".equals(type) && !banner.optString("imageLink").isEmpty()) {
            ImageCompanion image = new ImageCompanion();
            image.images.add(new ImageData(banner.optString("imageLink"), banner.optInt("width"), banner.optInt("height")));
            unit = image;
        } else {
            MyTargetLog.logDebug("No ad unit for banner type '" + type + "'");
            return null;
        }
        unit.id = banner.optString("id", String.valueOf(position));
        unit.advertisingLabel = banner.optString("advertisingLabel", null);
        new StatisticsParser(config, settings, context).parseTrackers(unit.trackerList, banner, unit.id, 0f);
        return unit;
    }
}
