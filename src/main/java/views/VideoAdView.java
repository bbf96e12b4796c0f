/*
 * Stacks four children in one frame, in this order: an image view, a card media view, a centred
 * progress bar and a centred "Play" label. The last two start hidden, and later children draw
 * above earlier ones. Callers reach the image, progress bar and play label through the getters and
 * show or hide them. setPlaceholderSize stores a width and height and requests layout, so that
 * onMeasure derives the view's height from its width.
 */
package views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.target.CardMediaView;
import core.MediaView;

/**
 * Where a promo video plays: the banner's image, the playback surface over it (child 1), a
 * progress bar and a play button. The placeholder size gives its aspect.
 */
public class VideoAdView extends FrameLayout {
    public final MediaView imageView;
    public final CardMediaView mediaView;
    public final ProgressBar progressBar;
    public final TextView playButton;
    public int placeholderWidth;
    public int placeholderHeight;

    public VideoAdView(Context context) {
        super(context);
        imageView = new MediaView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaView = new CardMediaView(context);
        addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton = new TextView(context);
        playButton.setText("Play");
        playButton.setVisibility(View.GONE);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getProgressBarView() {
        return progressBar;
    }

    public View getPlayButtonView() {
        return playButton;
    }

    public void setPlaceholderSize(int width, int height) {
        placeholderWidth = width;
        placeholderHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This applies only when both placeholder sides are positive and the parent leaves the
        // height free. The height becomes width × placeholderHeight / placeholderWidth in integer
        // math. For example, width 1080 with a 1600×900 placeholder gives 1080*900/1600 = 607, and
        // the height spec is then made exact.
        if (placeholderWidth > 0 && placeholderHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * placeholderHeight / placeholderWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
