package ads;

/**
 * Stand-in for the ad SDK's media data base (the SDK is not served): a URL, the loaded value and
 * its size, as ImageData, UrlData and VideoData use them.
 */
public abstract class MediaItem<T> {
    public final String url;
    public T value;
    public int width;
    public int height;

    protected MediaItem(String url) {
        this.url = url;
    }

    public T getData() {
        return value;
    }
}
