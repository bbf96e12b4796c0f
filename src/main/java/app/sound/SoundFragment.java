/*
 * Shows the three sounds of the built-in category in AppSettings.selectedMusic and lets the user
 * switch each one on or off. onAttach takes the host activity as the AdEventListener. onCreateView
 * builds the list, picks that category's icon row and creates a SoundPlayer for the category.
 * onSelect applies a tap by rewriting the shared AppSettings flags and preferences, redrawing the
 * row, previewing the sound and telling the host to update its detector. onDestroyView releases
 * the player's SoundPool.
 */
package app.sound;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.ui.AppSettings;
import app.ui.SoundPlayer;

import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.R;

public class SoundFragment extends BaseSelectionFragment {

    public int[][] categoryIcons;

    public SoundAdapter soundAdapter;

    public SoundPlayer soundPlayer;

    public AdEventListener callback;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The host must implement AdEventListener; otherwise attaching fails with a
        // ClassCastException.
        try {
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

        // icons of each music category
        categoryIcons = new int[][] {
                {R.drawable.ic_category_default_0, R.drawable.ic_category_default_1, R.drawable.ic_category_default_2},
                {R.drawable.ic_category_bell_0, R.drawable.ic_category_bell_1, R.drawable.ic_category_bell_2},
                {R.drawable.ic_category_ring_0, R.drawable.ic_category_ring_1, R.drawable.ic_category_ring_2},
                {R.drawable.ic_category_space_0, R.drawable.ic_category_space_1, R.drawable.ic_category_space_2},
                {R.drawable.ic_category_8bit_0, R.drawable.ic_category_8bit_1, R.drawable.ic_category_8bit_2},
                {R.drawable.ic_category_default_0, R.drawable.ic_category_default_1, R.drawable.ic_category_default_2},
                {R.drawable.ic_category_laugh_0, R.drawable.ic_category_laugh_1, R.drawable.ic_category_laugh_2},
                {R.drawable.ic_category_fart_0, R.drawable.ic_category_fart_1, R.drawable.ic_category_fart_2},
                {R.drawable.ic_category_monster_0, R.drawable.ic_category_monster_1, R.drawable.ic_category_monster_2},
                {R.drawable.ic_category_siren_0, R.drawable.ic_category_siren_1, R.drawable.ic_category_siren_2},
                {R.drawable.ic_category_burp_0, R.drawable.ic_category_burp_1, R.drawable.ic_category_burp_2},
                {R.drawable.ic_category_scream_0, R.drawable.ic_category_scream_1, R.drawable.ic_category_scream_2},
                {R.drawable.ic_category_cat_0, R.drawable.ic_category_cat_1, R.drawable.ic_category_cat_2},
                {R.drawable.ic_category_dog_0, R.drawable.ic_category_dog_1, R.drawable.ic_category_dog_2},
        };

        // Sub-sound titles are the category name plus a number, so a name X gives "X 1", "X 2" and
        // "X 3".
        final String[] subNames = new String[]{
                AppSettings.soundName + " 1",
                AppSettings.soundName + " 2",
                AppSettings.soundName + " 3"
        };

        // The player is built for the category shown, and onDestroyView releases its pool, so a
        // rebuilt view gets a fresh player.
        soundPlayer = new SoundPlayer(requireContext(), AppSettings.selectedMusic);

        soundAdapter = new SoundAdapter(subNames, categoryIcons[AppSettings.selectedMusic], adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(soundAdapter);

        Analytics.currentScreen = "Sound";
        return view;
    }

    public final SoundAdapter.OnSoundClickListener adapterListener = new ItemListener();

    /** Item listener bound to this fragment; clicks are handled by {@link ItemClickListener}. */
    public class ItemListener implements SoundAdapter.OnSoundClickListener {
        public SoundFragment getFragment() {
            return SoundFragment.this;
        }
    }

    @Override
    public void onSelect(int selectedIndex) {
        // Moving to a new category first clears every enabled flag in memory and in preferences,
        // so sounds from the old category never stay on beside the new one.
        if (AppSettings.currentMusic != AppSettings.selectedMusic) {
            // uncheck all sounds of the previously chosen category
            AppSettings.currentMusic = AppSettings.selectedMusic;
            AppSettings.prefs.edit().putInt("currentMusic", AppSettings.selectedMusic).apply();
            for (int i = 0; i < AppSettings.soundEnabled.length; i++) {
                AppSettings.soundEnabled[i] = false;
                AppSettings.prefs.edit().putBoolean("currentSound" + i, false).apply();
            }
        }

        // A tap toggles the sound, but the last enabled one cannot be switched off: with only
        // sound 1 on, tapping it makes the count 0, so it is set back to true.
        AppSettings.soundEnabled[selectedIndex] = !AppSettings.soundEnabled[selectedIndex];
        if (AppSettings.countEnabledSounds() == 0) {
            AppSettings.soundEnabled[selectedIndex] = true;
        }
        // Only the tapped flag is saved here; any flags cleared by the category switch were
        // already saved in the loop above.
        AppSettings.prefs.edit().putBoolean(
                "currentSound" + selectedIndex, AppSettings.soundEnabled[selectedIndex]
        ).apply();
        soundAdapter.notifyItemRangeChanged(selectedIndex, 1);

        // The preview plays only when the tap left the sound switched on.
        if (AppSettings.soundEnabled[selectedIndex])
            soundPlayer.playSound(selectedIndex);

        // callback is set in onAttach; the host is told to update its detector with the new sound
        // choice.
        if (callback != null) {
            callback.updateDetector("find.my.phone.by.clapping.service.init.sound");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check means the pool is released only once, and clearing the field keeps the
        // player from using a released pool.
        SoundPlayer player = soundPlayer;
        SoundPool pool = player.soundPool;
        if (pool != null) {
            pool.release();
            player.soundPool = null;
        }
    }
}
