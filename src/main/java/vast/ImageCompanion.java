package vast;

import java.util.ArrayList;

import ad.media.ImageData;
import ad.vast.AdUnit;

/** An ad unit shown as an image. */
public final class ImageCompanion extends AdUnit {
    public final ArrayList<ImageData> images = new ArrayList<>();
}
