/*
 * Demonstrates the music, flashlight and vibration switches by turning them on one after another
 * while the page is resumed. onResume starts a CountDownTimer whose ticks advance the shared step
 * field through a four-state cycle. onPause cancels the timer, resets step and unchecks all three
 * switches, so the next resume restarts the sequence with everything off.
 */
package ui.tutorial;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import find.my.phone.by.clapping.R;

/**
 * Sounds switches demonstration fragment
 */
public class SoundsPageFragment extends Fragment {

    public CountDownTimer blinkTimer;

    public ConstraintLayout musicButton;
    public SwitchCompat musicSwitch;
    public ConstraintLayout vibrationButton;
    public SwitchCompat vibrationSwitch;
    public ConstraintLayout flashlightButton;
    public SwitchCompat flashlightSwitch;

    /**
     * Values 0 to 3 name the next action: turn on music, turn on flashlight, turn on vibration, or
     * turn all three off.
     */
    public int step = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_main_page1, container, false);

        musicButton = (ConstraintLayout) v.findViewById(R.id.buttonMusic);
        musicSwitch = (SwitchCompat) v.findViewById(R.id.switchMusic);
        vibrationButton = (ConstraintLayout) v.findViewById(R.id.buttonVibration);
        vibrationSwitch = (SwitchCompat) v.findViewById(R.id.switchVibration);
        flashlightButton = (ConstraintLayout) v.findViewById(R.id.buttonFlashlight);
        flashlightSwitch = (SwitchCompat) v.findViewById(R.id.switchFlashlight);

        return v;
    }

    /**
     * Stop the blinking
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (blinkTimer != null) {
                blinkTimer.cancel();

                step = 0;
                musicSwitch.setChecked(false);
                flashlightSwitch.setChecked(false);
                vibrationSwitch.setChecked(false);

            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the blinking
     */
    @Override
    public void onResume() {
        super.onResume();

        // An earlier timer is cancelled first, so only one timer advances step.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }

        // Runs for 60 seconds at 1.5-second ticks, about 40 ticks. One full cycle takes four
        // ticks, or 6 seconds: music on, flashlight on, vibration on, then all off. When the 60
        // seconds are up, onFinish does nothing and the switches keep their last state.
        blinkTimer = new CountDownTimer(60000, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {

                switch (step) {
                    case 0: {
                        step = 1;
                        musicSwitch.setChecked(true);

                        // The button is set pressed and released straight away, in the same tick
                        // as its switch change.
                        musicButton.setPressed(true);
                        musicButton.setPressed(false);
                    }
                    break;

                    case 1: {
                        step = 2;

                        flashlightSwitch.setChecked(true);

                        flashlightButton.setPressed(true);
                        flashlightButton.setPressed(false);
                    }
                    break;

                    case 2: {
                        step = 3;
                        vibrationSwitch.setChecked(true);

                        vibrationButton.setPressed(true);
                        vibrationButton.setPressed(false);
                    }
                    break;

                    // Step 3 returns to 0 and clears all three switches together rather than one
                    // per tick, so the next cycle starts with everything off.
                    case 3: {
                        step = 0;

                        musicSwitch.setChecked(false);
                        flashlightSwitch.setChecked(false);
                        vibrationSwitch.setChecked(false);
                        break;
                    }
                }
            }


            @Override
            public void onFinish() {}

        }.start();
    }
}
