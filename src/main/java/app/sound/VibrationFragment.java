/*
 * Lists the three vibration modes and records which one is chosen. onAttach requires the host to
 * be an AdEventListener, onCreateView builds the list from the mode name strings, and onSelect
 * stores the new mode in AppSettings and in preferences, then redraws the old and new rows.
 */
package app.sound;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppSettings;

import app.analytics.Analytics;

import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.R;

public class VibrationFragment extends BaseSelectionFragment {

    public VibrationModeAdapter adapter;

    public AdEventListener callback;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // The host must implement AdEventListener, or attaching fails with a
            // ClassCastException.
            callback = (AdEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_choose_music, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        final String[] modeNames = new String[]{
                getString(R.string.Settings_Mode0),
                getString(R.string.Settings_Mode1),
                getString(R.string.Settings_Mode2)
        };
        adapter = new VibrationModeAdapter(modeNames, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        Analytics.currentScreen = "Vibro";
        return view;
    }

    /**
     * Passed to the adapter; ItemListener's getFragment gives access to this fragment.
     */
    public final VibrationModeAdapter.Listener listener = new ItemListener();

    /** Item listener bound to this fragment; clicks are handled by {@link ItemClickListener}. */
    public class ItemListener implements VibrationModeAdapter.Listener {
        public VibrationFragment getFragment() {
            return VibrationFragment.this;
        }
    }

    @Override
    public void onSelect(int selectedPosition) {
        // The old mode is read before it is overwritten so its tick can be cleared: moving from 0
        // to 2 redraws rows 0 and 2, and choosing 1 again redraws row 1 twice.
        int oldPosition = AppSettings.currentVibration;
        AppSettings.currentVibration = selectedPosition;
        // Saved at once, so the choice outlasts the view.
        AppSettings.prefs.edit().putInt("currentVibration", AppSettings.currentVibration).apply();

        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(AppSettings.currentVibration);
    }
}
