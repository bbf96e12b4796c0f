/*
 * Centres a wrap-content ImageView in a FrameLayout and passes setImageBitmap through to it.
 */
package ad.vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageFrame extends FrameLayout {
    public final ImageView imageView;

    public ImageFrame(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        // Because of wrap-content and centre gravity, the bitmap keeps its own size and is centred
        // when the frame is larger.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(this.imageView, params);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
