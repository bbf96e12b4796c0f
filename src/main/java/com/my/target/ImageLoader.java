package com.my.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import ad.media.ImageData;
import ad.vast.ImageLoadCallback;
import ad.vast.ImageLoadTask;

/**
 * Puts an image's bitmap into a view, loading it first when needed. A late bitmap is applied
 * only to a view that still waits for that image.
 */
public final class ImageLoader {
    public static final WeakHashMap<ImageView, ImageData> pendingViews = new WeakHashMap<>();

    public static void load(ImageData image, ImageView view, Listener listener) {
        Bitmap bitmap = image.getBitmap();
        if (bitmap != null) {
            pendingViews.remove(view);
            setBitmap(bitmap, view);
            if (listener != null) {
                listener.onLoad(true);
            }
            return;
        }
        pendingViews.put(view, image);
        ImageLoadTask.load(image, new ImageLoadCallback(new WeakReference<>(view), image, listener));
    }

    public static void cancel(ImageData image, ImageView view) {
        if (pendingViews.get(view) == image) {
            pendingViews.remove(view);
        }
    }

    public static void setBitmap(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
    }

    public interface Listener {
        void onLoad(boolean success);
    }
}
