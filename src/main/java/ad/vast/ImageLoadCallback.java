package ad.vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ad.media.ImageData;

import java.lang.ref.WeakReference;

/**
 * The fields hold either constructor's arguments, but a() casts them to the second constructor's
 * types.
 */
public final class ImageLoadCallback
  implements ImageLoadTask.ImageStatusListener, com.my.target.i2_2.a_2
{
  public final Object ref;
  public final Object request;
  public final Object listener;
  
  public ImageLoadCallback(ImageRef paramImageRef, AdSection paramValuesAdLog, Context paramContext)
  {
    ref = paramImageRef;
    request = paramValuesAdLog;
    listener = paramContext;
  }

  public ImageLoadCallback(WeakReference paramWeakReference, ImageData paramImageData, com.my.target.i2_2.a_2 paramListener)
  {
    ref = paramWeakReference;
    request = paramImageData;
    listener = paramListener;
  }
  
  @Override
  public final void a(boolean paramBoolean)
  {
    WeakReference localWeakReference = (WeakReference)ref;
    ImageData localImageData = (ImageData)request;
    com.my.target.i2_2.a_2 localListener = (com.my.target.i2_2.a_2)listener;
    // The view may already be collected; the listener is still notified below.
    ImageView iL = (ImageView)localWeakReference.get();
    if(iL != null) {
      // The bitmap is applied only while i2_2.c still maps this view to this same ImageData.
      // Otherwise both the view and the entry are left unchanged.
      if (localImageData == com.my.target.i2_2.c.get(iL)) {
        com.my.target.i2_2.c.remove(iL);
        Bitmap bmp = localImageData.getBitmap();
        if (bmp != null) {
          com.my.target.i2_2.b(bmp, iL);
        }
      }
    }

    if(localListener != null) {
      // Reports whether a bitmap exists, whatever happened to the view.
      localListener.a(localImageData.getBitmap() != null);
    }
  }
}
