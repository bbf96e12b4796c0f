package ui.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;
import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Sensitivity slider demonstration fragment
 */
@SuppressWarnings({"EmptyMethod"})
public class SensitivityPageFragment extends Fragment {

    public ImageView phoneIcon;
    public ImageView handImage;
    public ConstraintLayout sensLayout;
    public Animation rotateAnimation;

    /**
     * Receive whistle detection event from the service and rotate the phone
     */
    public final BroadcastReceiver whistleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the tutorial whistle action is handled. The receiver uses fields that are
            // assigned only in onCreateView, so the view must already have been created.
            if ("ru.appache.findphonebywhistle.tutor_whistle".equals(intent.getAction())) {
                phoneIcon.startAnimation(rotateAnimation);

                // The slider is hidden after a detection. Next is then shown again, since the page
                // listener hides it at position 2.
                sensLayout.setVisibility(View.GONE);

                TutorialMainFragment tutorial = (TutorialMainFragment)((MainActivity)requireActivity()).
                        getSupportFragmentManager().findFragmentByTag("TutorialMain");

                // If no fragment is found under "TutorialMain", only this page changes.
                if (tutorial != null) {
                    tutorial.nextButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_main_page2, container, false);

        phoneIcon = (ImageView) view.findViewById(R.id.iconPhone);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_phone);

        sensLayout = (ConstraintLayout) view.findViewById(R.id.layoutSens);
        // This is reset on each view creation, because a detection hides it.
        sensLayout.setVisibility(View.VISIBLE);

        handImage = (ImageView) view.findViewById(R.id.hand);

        // Set the reference seekBar
        SeekBar refSeekBar = (SeekBar) view.findViewById(R.id.seekBarSens);
        refSeekBar.setProgress(AppSettings.sensitivity);
        refSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekBarProgress, boolean isFromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved only on release, so a drag writes once per gesture.
                AppSettings.sensitivity = seekBar.getProgress();

                // With no preferences, the value still updates in memory but is not persisted.
                if (AppSettings.prefs != null) {
                    AppSettings.prefs.edit().putInt("sens",
                                                          AppSettings.sensitivity).apply();
                }

                // Tell the service that whistle sensitivity should be updated
                handImage.clearAnimation();
                handImage.setVisibility(View.GONE);
                // A hint still waiting to show stays hidden.
                Animation pending = sensLayout.getAnimation();
                if (pending != null) pending.setAnimationListener(null);
                ((MainActivity)requireActivity()).updateDetector("find.my.phone.by.clapping.service.update.sens");
            }
        });

        // Schedule the hand animation
        Animation a = new ScaleAnimation(1, 1, 1, 1);
        // Scaling from 1 to 1 changes nothing visible. This animation only delays the hand hint by
        // 4000 ms.
        a.setDuration(4000);
        a.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // A release of the slider during the delay removes this listener, so the hand
                // stays hidden.
                handImage.setVisibility(View.VISIBLE);
                Animation fillAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.tutor_hand);
                handImage.startAnimation(fillAnimation);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}

        });

        // Start hand animation scheduler
        sensLayout.startAnimation(a);

        return view;
    }

    /**
     * Unregister the "whistle detected" broadcast receiver
     */
    @Override
    public void onPause() {
        super.onPause();

        // This unregisters the same receiver that onResume registers. Both steps are skipped when
        // getContext() returns null.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(whistleReceiver);
        }
    }

    /**
     * Register the "whistle detected" broadcast receiver
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(whistleReceiver,
                                                 new IntentFilter("ru.appache.findphonebywhistle.tutor_whistle"));
        }
    }
}
