/*
 * Demonstrates the service switch by toggling it on a timer while the page is resumed. onResume
 * starts a CountDownTimer whose ticks advance the shared step field. onPause cancels the timer and
 * returns the switch and step to off, so the next resume starts the sequence from the beginning.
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
 * Service switch demonstration fragment
 */
public class ServicePageFragment extends Fragment {

    public CountDownTimer blinkTimer;

    public ConstraintLayout serviceButton;
    public SwitchCompat serviceSwitch;

    /**
     * Step 0 is a one-tick lead-in. After that the value alternates between 1, where the next tick
     * turns the switch on, and 2, where the next tick turns it off.
     */
    public int step = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_main_page0, container, false);

        serviceButton = (ConstraintLayout) v.findViewById(R.id.buttonService);
        serviceSwitch = (SwitchCompat) v.findViewById(R.id.switchService);

        return v;
    }

    /**
     * Stop blinking of the switch button
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (blinkTimer != null) {
                blinkTimer.cancel();

                step = 0;
                serviceSwitch.setChecked(false);

            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set switch blinking (the service effect)
     */
    @Override
    public void onResume() {
        super.onResume();

        // Cancelling any earlier timer keeps two timers from advancing the same step.
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }

        // Runs for 60 seconds at 2-second ticks, about 30 ticks. Tick 1 only sets step to 1, tick
        // 2 checks the switch, tick 3 unchecks it, and so on. onFinish does nothing, so the switch
        // keeps its last state.
        blinkTimer = new CountDownTimer(60000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

                switch (step) {
                    case 0:
                        step = 1;
                        break;

                    case 1: {
                        step = 2;

                        serviceSwitch.setChecked(true);

                        serviceButton.setPressed(true);
                        serviceButton.setPressed(false);
                    }
                    break;

                    case 2: {
                        step = 1;

                        serviceSwitch.setChecked(false);

                        serviceButton.setPressed(true);
                        serviceButton.setPressed(false);
                    }
                    break;
                }

            }

            @Override
            public void onFinish() {}

        }.start();
    }
}
