package ad.media;

/**
 * A media resource by URL: its pixel size when known, and its value once loaded.
 */
public abstract class MediaItem<T> {
    public final String url;
    public int width;
    public int height;
    public T value;

    public MediaItem(String url) {
        this.url = url;
    }

    public T getData() {
        return value;
    }
}
