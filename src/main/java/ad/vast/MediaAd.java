package ad.vast;

import ad.media.ImageData;
import com.my.target.Companion;
import core.Banner;

/**
 * A banner with its images (the second one for landscape), age label and companion.
 */
public class MediaAd extends Banner {
    public ImageData image;
    public ImageData secondImage;
    public ImageData iconImage;
    public String ageRestrictions;
    public Companion companion;
}
