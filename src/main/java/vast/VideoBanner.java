package vast;

import ad.vast.AdUnit;
import ad.vast.VideoAd;

/** The ad unit of a VAST answer: its video creative and the companion shown beside it. */
public final class VideoBanner extends AdUnit {
    public VideoAd videoAd;
    public float duration;
    public int mediaType;
    public boolean directLink;
    public boolean openInBrowser;
    public AdUnit companionBanner;
}
