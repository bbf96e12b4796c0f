/*
 * Drives a floating action button's shadow through platform elevation and Z translation rather
 * than drawn shadows. When elevations change, API 21 refreshes drawable state so
 * onDrawableStateChanged sets the values by hand. Later levels instead install a StateListAnimator
 * built from createElevationAnimator. Padding follows three cases: the delegate's compat padding,
 * a negative inset of half the button size, or none. shouldAddPadding keeps onElevationsChanged
 * from updating padding in the zero case. Ripple color and drawable jumps are ignored here.
 */
package com.google.android.material.floatingactionbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;

public class FabElevationImpl extends FloatingActionButtonImpl {

    public FabElevationImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public float getElevation() {
        // Reads the view's current elevation rather than a stored field, so it reflects any
        // running animator.
        return view.getElevation();
    }

    @Override
    public void getPadding(final Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(rect);
        } else if (!shouldExpandBoundsForA11y()) {
            // Negative padding of half the button size on every side
            int minPadding = (0 - view.getSizeDimension()) / 2;
            rect.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void jumpDrawableToCurrentState() {
        //엘리베이션을 쓸경우 빈값 사용 입니다.
    }

    @Override
    public void onCompatShadowChanged() {
        // Compat padding selects the first getPadding() case, so padding is refreshed whenever it
        // changes.
        updatePadding();
    }


    @Override
    public void onDrawableStateChanged(int[] stateSet) {
        // Only API 21 sets elevation and translation Z by hand on each state change. Every other
        // level uses the StateListAnimator installed in onElevationsChanged().
        if (Build.VERSION.SDK_INT == 21) {

            // Pressed takes precedence over focus or hover. A disabled button loses both elevation
            // and Z translation.
            if (view.isEnabled()) {
                view.setElevation(elevation);
                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (view.isFocused() || view.isHovered()) {
                    view.setTranslationZ(hoveredFocusedTranslationZ);
                } else {
                    view.setTranslationZ(0);
                }
            } else {
                view.setElevation(0);
                view.setTranslationZ(0);
            }
        }
    }

    @Override
    public void onElevationsChanged(float elevation, float translationZ, float pressedTranslationZ) {
        // Use stateListAnimator.
        //FAB 에 엘리베이션 애니메이션 만들어서 추가해 주기
        if (Build.VERSION.SDK_INT == 21) {
            // No StateListAnimator is installed here. The per-state values are applied in
            // onDrawableStateChanged() instead.
            view.refreshDrawableState();
        } else {
            // A StateListAnimator uses the first state set that matches. Pressed is therefore
            // added before the hover and focus sets, and the plain enabled and empty sets come
            // last as fallbacks.
            StateListAnimator stateListAnimator = new StateListAnimator();

            stateListAnimator.addState(
                    PRESSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(
                    HOVERED_FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, translationZ));
            stateListAnimator.addState(
                    FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, translationZ));
            stateListAnimator.addState(
                    HOVERED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, translationZ));
            // Covers an enabled button that is not pressed, hovered or focused. Its steps play in
            // order: elevation jumps at once, and Z eases to 0 over 100 ms last.
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();

            //리스트 애니메이터로 여러개의 애니메이터 묶어서 처리
            Animator elevationAnimator = ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0);
            animators.add(elevationAnimator);

            // On API 22 to 24 an extra 100 ms step first moves Z to the value read here, when the
            // animator is built, before it eases to 0.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                float translationZ2 = view.getTranslationZ();
                Animator attenZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ2).setDuration(100);
                animators.add(attenZ);
            }

            Animator buttonZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0).setDuration(100);
            animators.add(buttonZ);

            //스테이트 리스트 애니메이터 추가
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(
                    ENABLED_STATE_SET,
                    set);
            // EMPTY_STATE_SET matches any state, so it only catches states the sets above miss,
            // such as disabled, and drops elevation and Z to 0.
            stateListAnimator.addState(
                    EMPTY_STATE_SET,
                    createElevationAnimator(0, 0));
            view.setStateListAnimator(stateListAnimator);
        }


        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    @Override
    public void setRippleColor(ColorStateList color) {
        //엘리베이션을 쓸때는 빈값 입니다.
    }

    /**
     * 애니메이션을 만드는 메소드 입니다
     *
     * @param elevation  엘리베이션 float 값입니다.
     * @param translateZ 트렌젝스 한 float 값입니다.
     */
    public final Animator createElevationAnimator(float elevation, float translateZ) {

        // Both animators start together. Elevation changes instantly while Z translation moves
        // over 100 ms, with the shared interpolator applied to each.
        AnimatorSet set = new AnimatorSet();
        Animator elevationAnimator = ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0);
        Animator translationZAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translateZ).setDuration(100);
        set.play(elevationAnimator).with(translationZAnimator);
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

    @Override
    public boolean shouldAddPadding() {
        // True exactly in the cases where getPadding() does not set zero padding.
        return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
    }

    @Override
    public void updateFromViewRotation() {
    }
}
