/*
 * Media item carrying only a URL, with a string value type.
 */
package ad.media;

public final class UrlData extends MediaItem<String> {

    public UrlData(String url) {
        super(url);
    }
}
