package ui.tutorial;

import android.view.View;
import android.view.animation.Animation;

/**
 * Loops an animation of the safety tips page: each run is started again on the same view while the
 * page is still shown
 */
public class SafePhoneAnimListener implements Animation.AnimationListener {

    public final SafePageFragment page;
    public final View view;
    public final Animation animation;

    public SafePhoneAnimListener(SafePageFragment page, View view, Animation animation) {
        this.page = page;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation a) {
        if (page.isAdded()) {
            view.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation a) {}

    @Override
    public void onAnimationStart(Animation a) {}
}
