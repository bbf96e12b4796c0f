package ad.vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ad.media.ImageData;

import java.lang.ref.WeakReference;

/**
 * The fields hold either constructor's arguments, but onLoad() casts them to the second constructor's
 * types.
 */
public final class ImageLoadCallback
  implements ImageLoadTask.ImageStatusListener, com.my.target.ImageLoader.Listener
{
  public final Object ref;
  public final Object request;
  public final Object listener;
  
  public ImageLoadCallback(ImageData paramImageRef, MediaAd paramValuesAdLog, Context paramContext)
  {
    ref = paramImageRef;
    request = paramValuesAdLog;
    listener = paramContext;
  }

  public ImageLoadCallback(WeakReference paramWeakReference, ImageData paramImageData, com.my.target.ImageLoader.Listener paramListener)
  {
    ref = paramWeakReference;
    request = paramImageData;
    listener = paramListener;
  }
  
  @Override
  public final void onLoad(boolean paramBoolean)
  {
    WeakReference localWeakReference = (WeakReference)ref;
    ImageData localImageData = (ImageData)request;
    com.my.target.ImageLoader.Listener localListener = (com.my.target.ImageLoader.Listener)listener;
    // The view may already be collected; the listener is still notified below.
    ImageView iL = (ImageView)localWeakReference.get();
    if(iL != null) {
      // The bitmap is applied only while ImageLoader.pendingViews still maps this view to this same ImageData.
      // Otherwise both the view and the entry are left unchanged.
      if (localImageData == com.my.target.ImageLoader.pendingViews.get(iL)) {
        com.my.target.ImageLoader.pendingViews.remove(iL);
        Bitmap bmp = localImageData.getBitmap();
        if (bmp != null) {
          com.my.target.ImageLoader.setBitmap(bmp, iL);
        }
      }
    }

    if(localListener != null) {
      // Reports whether a bitmap exists, whatever happened to the view.
      localListener.onLoad(localImageData.getBitmap() != null);
    }
  }
}
