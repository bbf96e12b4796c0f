/*
 * Fragment listing three flashlight modes through FlashModeAdapter and applying a choice: onSelect
 * stores the new mode in AppSettings and shared preferences, then redraws the old and new rows.
 * Clicks arrive through ItemClickListener, which reaches this fragment via ItemListener.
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

public class FlashFragment extends BaseSelectionFragment {

    public FlashModeAdapter adapter;
    /**
     * Receives reward progress when a locked mode is tapped.
     */
    public AdEventListener listener;

    public final FlashModeAdapter.OnItemClickListener itemListener = new ItemListener();

    /**
     * Saves prev before overwriting so both rows refresh, moving the tick from, say, row 0 to row
     * 2; apply writes the preference asynchronously.
     */
    @Override
    public void onSelect(int pos) {
        int prev = AppSettings.currentFlashlight;
        AppSettings.currentFlashlight = pos;
        AppSettings.prefs.edit().putInt("currentFlashlight", AppSettings.currentFlashlight).apply();
        adapter.notifyItemChanged(prev);
        adapter.notifyItemChanged(AppSettings.currentFlashlight);
    }

    /**
     * Only AdEventListener is required from the host; a host without it fails to attach with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (AdEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_music, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.list);

        // Three modes; openFlashlights and currentFlashlight index into this order.
        String[] itemNames = new String[] {
                this.getString(R.string.Settings_Mode0),
                this.getString(R.string.Settings_Mode1),
                this.getString(R.string.Settings_Mode2)
        };
        // The adapter is created per view and takes its item count from this array.
        adapter = new FlashModeAdapter(itemNames, itemListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Records the screen for analytics on each view creation.
        Analytics.currentScreen = "Flash";

        return root;
    }

    /** Item listener bound to this fragment; clicks are handled by {@link ItemClickListener}. */
    public class ItemListener implements FlashModeAdapter.OnItemClickListener {
        public FlashFragment getFragment() {
            return FlashFragment.this;
        }
    }
}
