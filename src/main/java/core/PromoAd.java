package core;

import java.util.ArrayList;
import java.util.List;

import ad.media.VideoData;
import ad.vast.MediaAd;

/**
 * A banner with a video in one or more qualities; duration is in seconds.
 */
public class PromoAd extends MediaAd {
    public final List<VideoData> videos = new ArrayList<>();
    public float duration;
}
