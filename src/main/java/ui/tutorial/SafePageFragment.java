/*
 * Shows a frameless, themed dialog whose layout has a Next button and two images that start
 * animating as soon as the view is built. Each animation gets its own listener object, built from
 * this fragment, the image it runs on and the animation itself. Tapping Next dismisses the dialog.
 */
package ui.tutorial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import app.ui.AppSettings;
import find.my.phone.by.clapping.R;

/**
 * Final safety tips page
 */
public class SafePageFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppSettings.skinIndex must be a valid index into AppSettings.tutorialThemes, or this throws.
        setStyle(STYLE_NO_FRAME, AppSettings.tutorialThemes[AppSettings.skinIndex]);
    }

    /**
     * Set the animation
     *
     * @return view to be shown
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_safe, container, false);
        ((TextView) v.findViewById(R.id.btnNext)).setOnClickListener(this);

        AppCompatImageView phoneImageView = (AppCompatImageView) v.findViewById(R.id.imageViewPhone2);
        AppCompatImageView melodyImageView = (AppCompatImageView) v.findViewById(R.id.imageViewMelody);

        // Each listener is attached before startAnimation, so it is in place when the run begins,
        // and it is handed the same Animation instance it listens to.
        Animation phoneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tutor_safe_phone);
        phoneAnimation.setAnimationListener(new SafePhoneAnimListener(this, phoneImageView, phoneAnimation));

        Animation melodyAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tutor_safe_melody);
        melodyAnimation.setAnimationListener(new SafeMelodyAnimListener(this, melodyImageView, melodyAnimation));

        phoneImageView.startAnimation(phoneAnimation);
        melodyImageView.startAnimation(melodyAnimation);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the Next button registers this fragment as its click listener, so the single case
        // is the one that fires; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.btnNext: {
                dismiss();
                break;
            }
        }
    }
}
