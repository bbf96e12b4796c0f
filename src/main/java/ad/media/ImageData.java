/*
 * Holds a bitmap for a URL and can park it in one process-wide LRU cache instead of its own value
 * field. setCached moves the bitmap between the two places and getData reads whichever place the
 * cached flag points at, so every reader should go through getData or getBitmap.
 */
package ad.media;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

public final class ImageData extends MediaItem<Bitmap> {

    /**
     * Shared by every instance and keyed by the ImageData itself; its limit of 30 * 1024 * 1024 =
     * 31,457,280 is in bytes because sizeOf reports bitmap bytes.
     */
    public static volatile LruCache<ImageData, Bitmap> bitmapCache = new BitmapLruCache(30 * 1024 * 1024);

    public volatile boolean cached;

    public ImageData(String url) {
        super(url);
    }

    public ImageData(String url, int width, int height) {
        super(url);
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap getData() {
        if (cached) {
            return bitmapCache.get(this);
        } else {
            return value;
        }
    }

    public Bitmap getBitmap() {
        return getData();
    }

    /**
     * Leaving the cache takes the entry out with remove, so a bitmap the cache has already evicted
     * comes back as null.
     */
    public void setCached(boolean cached) {
        if (cached == this.cached) {
            return;
        }

        this.cached = cached;
        if (cached) {
            Bitmap bitmap = value;
            if (bitmap != null) {
                value = null;
                bitmapCache.put(this, bitmap);
            }
        } else {
            value = bitmapCache.remove(this);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ImageData{url='");
        builder.append(url).append('\'').append(", width=");
        builder.append(width)
                .append(", height=")
                .append(height)
                .append(", bitmap=")
                .append(getData())
                .append('}');
        return builder.toString();
    }

    public static class BitmapLruCache extends LruCache<ImageData, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public int sizeOf(ImageData key, Bitmap bitmap) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
        }
    }
}
