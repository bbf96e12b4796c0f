package ad.vast;

import java.util.ArrayList;

import vast.CompanionAd;

/**
 * One request of a chain: its URL, what outer levels handed down (impression trackers, trackers,
 * companions, playback and click flags, where null or negative means unset) and the further
 * requests queued while its answer was parsed.
 */
public final class VastConfig {
    public String url;
    public String adSource;
    public String sourceName;
    public int id;
    public int redirectCount;
    public ArrayList<EventTracker> trackers;
    public ArrayList<CompanionAd> companions;
    public final TrackerList trackerList = new TrackerList();
    public final ArrayList<EventTracker> statistics = new ArrayList<>();
    public final ArrayList<VastConfig> wrappers = new ArrayList<>();
    public Boolean allowClose;
    public Boolean hasPause;
    public Boolean allowSeek;
    public Boolean allowSkip;
    public Boolean allowTrackChange;
    public Boolean directLink;
    public Boolean openInBrowser;
    public Boolean allowReplay;
    public float allowCloseDelay = -1f;
    public float point = -1f;
    public float pointP = -1f;
    public boolean doAfter;
    public boolean isMidrollPoint;
    public int doOnEmptyResponseFromId = -1;

    public static VastConfig create(String url) {
        VastConfig config = new VastConfig();
        config.url = url;
        return config;
    }
}
