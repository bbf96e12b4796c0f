package com.my.target;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import views.EndCardView;
import views.VideoAdView;

/**
 * The views a promo banner is shown in, held weakly: the container (its card face), the video
 * view, card slider, end card view and viewability view found in it (one is added when there is
 * none), and the views that take clicks (null: the container takes them).
 */
public class VideoViewHolder {
    public final WeakReference<ViewGroup> containerRef;
    public WeakReference<VideoAdView> mediaViewRef;
    public WeakReference<ViewabilityView> viewabilityViewRef;
    public WeakReference<PromoCardSlider> sliderRef;
    public WeakReference<EndCardView> endCardViewRef;
    public List<WeakReference<View>> clickableViews;

    public VideoViewHolder(ViewGroup container, List<View> clickable) {
        containerRef = new WeakReference<>(container);
        if (clickable != null) {
            clickableViews = new ArrayList<>();
            for (View view : clickable) {
                clickableViews.add(new WeakReference<>(view));
            }
        }
        find(container);
        if (viewabilityViewRef == null) {
            ViewabilityView viewabilityView = new ViewabilityView(container.getContext());
            container.addView(viewabilityView, 0, new ViewGroup.LayoutParams(0, 0));
            viewabilityViewRef = new WeakReference<>(viewabilityView);
        }
    }

    /**
     * Looks through the views, but not inside a video view: a slider there is the video view's.
     */
    private void find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoAdView) {
                mediaViewRef = new WeakReference<>((VideoAdView) child);
            } else if (child instanceof PromoCardSlider) {
                sliderRef = new WeakReference<>((PromoCardSlider) child);
            } else if (child instanceof EndCardView) {
                endCardViewRef = new WeakReference<>((EndCardView) child);
            } else if (child instanceof ViewabilityView) {
                viewabilityViewRef = new WeakReference<>((ViewabilityView) child);
            } else if (child instanceof ViewGroup) {
                find((ViewGroup) child);
            }
        }
    }

    public ViewGroup getCardFace() {
        return containerRef.get();
    }

    public VideoAdView getVideoAdView() {
        return mediaViewRef != null ? mediaViewRef.get() : null;
    }

    public PromoCardSlider getPromoCardSlider() {
        return sliderRef != null ? sliderRef.get() : null;
    }

    public EndCardView getEndCardView() {
        return endCardViewRef != null ? endCardViewRef.get() : null;
    }

    /**
     * Undoes the container's click listener; the other views' listeners are undone by the
     * controller.
     */
    public void clearClickListeners(ViewGroup container) {
        container.setOnClickListener(null);
        container.setClickable(false);
    }
}
