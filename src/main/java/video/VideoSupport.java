package video;

import android.os.Build;

public final class VideoSupport {
    /**
     * Inline video needs the media codecs of API 16 and later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
