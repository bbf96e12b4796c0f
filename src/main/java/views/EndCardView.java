package views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import core.MediaView;

/**
 * A view beside the video that shows the banner's icon and takes clicks.
 */
public class EndCardView extends FrameLayout {
    public final MediaView imageView;

    public EndCardView(Context context) {
        super(context);
        imageView = new MediaView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
