package ad.vast;

import java.util.ArrayList;

import ad.media.VideoData;
import vast.CompanionAd;

/** A VAST linear creative: its media files, duration in seconds, trackers, companions and flags. */
public final class VideoAd {
    public final ArrayList<VideoData> mediaFiles = new ArrayList<>();
    public final ArrayList<CompanionAd> companions = new ArrayList<>();
    public final TrackerList trackerList = new TrackerList();
    public float duration;
    public String sourceName;
    public String advertisingLabel;
    public boolean allowClose = true;
    public boolean hasPause = true;
    public boolean allowReplay = true;
    public float allowCloseDelay;

    public float getDuration() {
        return duration;
    }
}
