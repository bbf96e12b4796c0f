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
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;
import find.my.phone.by.clapping.R;

/**
 * Animated whistle demonstration fragment
 */
@SuppressWarnings({"EmptyMethod"})
public class PhoneAnimPageFragment extends Fragment {

    public ImageView phoneIcon;
    public Animation rotateAnimation;
    public boolean wasEnabled;

    /**
     * Receive whistle detection event from the service and rotate the phone
     */
    public final BroadcastReceiver whistleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ru.appache.findphonebywhistle.tutor_whistle".equals(intent.getAction())) {
                // Each matching broadcast restarts the rotation. It uses fields that are set only
                // in onCreateView.
                phoneIcon.startAnimation(rotateAnimation);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_main_page3, container, false);

        phoneIcon = (ImageView) view.findViewById(R.id.iconPhone);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_phone);

        return view;
    }

    /**
     * Restore the previous whistle state and unregister broadcast receiver
     */
    @Override
    public void onPause() {
        super.onPause();

        // This restores the value saved in onResume. If onResume has not run yet, wasEnabled is
        // still false.
        AppSettings.whistleEnabled = wasEnabled;
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(whistleReceiver);
        }
    }

    /**
     * Enable the whistle and register broadcast receiver
     */
    @Override
    public void onResume() {
        super.onResume();

        // The value is saved before it is overwritten. A second onResume without an onPause
        // between would save true and lose the earlier value.
        wasEnabled = AppSettings.whistleEnabled;
        // The whistle is forced on until onPause restores the saved value.
        AppSettings.whistleEnabled = true;
        // Register a new "whistle detected" receiver
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(whistleReceiver,
                                                 new IntentFilter("ru.appache.findphonebywhistle.tutor_whistle"));
        }
    }
}
