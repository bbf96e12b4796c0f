/*
 * Lays out a banner in a RelativeLayout: a full-width image of wrapped height, an icon at the end
 * edge and centred vertically, an age label at the top start, a close button at the top end, and a
 * hidden companion image at the bottom end. Which image is shown depends on the orientation each
 * time refreshImage() runs, and the age label hides itself when it is empty.
 */
package core;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.media.ImageData;
import ad.vast.BitmapButtonView;
import ad.vast.ImageFrame;

/**
 * A banner: its image (the second one in landscape), icon, age label, close button and the
 * companion's icon.
 */
public class BannerLayout extends RelativeLayout {
    /**
     * The portrait image, and also the landscape fallback when secondImage is null.
     */
    public ImageData image;
    public ImageData secondImage;
    public final MediaView imageView;
    public final BitmapButtonView iconView;
    public final RelativeLayout.LayoutParams iconParams;
    public final TextView ageView;
    public final TextView closeButton;
    public final ImageFrame companionView;

    public BannerLayout(Context context) {
        super(context);
        imageView = new MediaView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        iconView = new BitmapButtonView(context);
        iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // By its right edge, vertically centred: the presenter's negative left and bottom margins
        // then leave it on the banner.
        iconParams.addRule(ALIGN_PARENT_END);
        iconParams.addRule(CENTER_VERTICAL);
        addView(iconView, iconParams);
        ageView = new TextView(context);
        addView(ageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeButton = new TextView(context);
        closeButton.setText("Close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_END);
        addView(closeButton, closeParams);
        companionView = new ImageFrame(context);
        // Starts hidden, and nothing in this class ever makes it visible.
        companionView.setVisibility(View.GONE);
        LayoutParams companionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        companionParams.addRule(ALIGN_PARENT_END);
        companionParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(companionView, companionParams);
    }

    /**
     * Reads the orientation when called, so it must run again after a configuration change. For
     * example, landscape with no second image still shows image, and a null image clears the view
     * through MediaView.
     */
    public void refreshImage() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        imageView.setImageData(landscape && secondImage != null ? secondImage : image);
    }

    public void setAgeRestrictions(String ageRestrictions) {
        ageView.setText(ageRestrictions);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label.
        ageView.setVisibility(TextUtils.isEmpty(ageRestrictions) ? View.GONE : View.VISIBLE);
    }

    public View getImageView() {
        return imageView;
    }

    public View getCloseButton() {
        return closeButton;
    }
}
