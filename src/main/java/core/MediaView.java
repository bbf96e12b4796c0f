package core;

import android.content.Context;
import android.widget.ImageView;

import ad.media.ImageData;
import com.my.target.ImageLoader;

/**
 * An image view that keeps the placeholder's aspect while its image is not there yet.
 */
public class MediaView extends ImageView {
    public int placeholderWidth;
    public int placeholderHeight;

    public MediaView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Shows the image, loading it when its bitmap is not there; null clears the view.
     */
    public void setImageData(ImageData image) {
        if (image == null) {
            setImageBitmap(null);
            placeholderWidth = placeholderHeight = 0;
            return;
        }
        placeholderWidth = image.width;
        placeholderHeight = image.height;
        ImageLoader.load(image, this, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null || placeholderWidth <= 0 || placeholderHeight <= 0
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * placeholderHeight / placeholderWidth);
    }
}
