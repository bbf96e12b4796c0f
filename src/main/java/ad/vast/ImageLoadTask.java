/*
 * Starts the download on ExecutorHolder.networkExecutor, stores the bitmap on the image, and calls
 * back on the main thread through ExecutorHolder.runOnMain.
 */
package ad.vast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import ad.media.ImageData;

/**
 * Fetches an image's bitmap on the network executor and reports on the main thread whether it has
 * one.
 */
public final class ImageLoadTask {
    public static void load(ImageData image, ImageStatusListener listener) {
        ExecutorHolder.networkExecutor.execute(() -> {
            // An image that already has a bitmap is not fetched again, and the listener still
            // hears success.
            if (image.getBitmap() == null) {
                Bitmap bitmap = null;
                try (InputStream in = new URL(image.url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    MyTargetLog.logError("Image not loaded: " + image.url + " " + e);
                }
                // Cached images put the bitmap into ImageData.bitmapCache under the image; others
                // keep it in value.
                if (bitmap != null && image.cached) {
                    ImageData.bitmapCache.put(image, bitmap);
                } else if (bitmap != null) {
                    image.value = bitmap;
                }
            }
            // Success is judged by getBitmap afterwards, so a failed download or decode reports
            // false.
            ExecutorHolder.runOnMain(() -> listener.onLoad(image.getBitmap() != null));
        });
    }

    public interface ImageStatusListener {
        void onLoad(boolean success);
    }
}
