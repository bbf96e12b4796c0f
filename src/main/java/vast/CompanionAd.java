package vast;

import ad.vast.TrackerList;

/** A VAST companion: html or an image of a size, with its trackers. */
public final class CompanionAd {
    public String id;
    public String html;
    public String imageUrl;
    public int width;
    public int height;
    public String advertisingLabel;
    public final TrackerList trackerList = new TrackerList();
}
