package ui.tutorial;

import android.view.View;
import android.view.animation.Animation;

/**
 * Loops the melody note's animation of the safety tips page, as the phone's one is looped
 */
public class SafeMelodyAnimListener extends SafePhoneAnimListener {

    public SafeMelodyAnimListener(SafePageFragment page, View view, Animation animation) {
        super(page, view, animation);
    }
}
