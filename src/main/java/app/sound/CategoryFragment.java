/*
 * Fragment listing the sound categories through CategoryAdapter and holding what ItemClickListener
 * needs when a row is tapped: the host callbacks, the ad listener and the category names. Both
 * callbacks come from the host in onAttach, and the adapter is built in onCreateView, so onSelect
 * must not run before the view exists. The names and icons are built in one order of 14 entries
 * that the adapter pages into by categoryMode.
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

public class CategoryFragment extends BaseSelectionFragment {

    public static final int OFFSET;

    public CategoryAdapter adapter;
    /**
     * Host activity as an ad listener; locked categories report reward progress through it.
     */
    public AdEventListener listener;

    /**
     * Built once per fragment and handed to each adapter so that ItemClickListener can get this
     * fragment back.
     */
    public final CategoryAdapter.OnCategoryClickListener itemListener = new ItemListener();
    public Callback callback;

    public String[] soundNames;
    public int[] iconIds;

    static {
        OFFSET = 0;
    }

    /**
     * Takes a category index and refreshes its row; in mode 2, category 9 maps back to row 3.
     */
    @Override
    public void onSelect(int pos) {

        if (AppSettings.categoryMode == 2) {
            pos -= 6;
        }
        adapter.notifyItemChanged(pos);
    }

    /**
     * The host must implement both AdEventListener and Callback, or attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (AdEventListener) context;
            this.callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_choose_music, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.list);

        // Index order matches soundNames and openSounds; index 5 is the entry the click handler
        // sends to onUserMusicPicked.
        iconIds = new int[]{
                R.drawable.ic_category_default,
                R.drawable.ic_category_bell,
                R.drawable.ic_category_ring,
                R.drawable.ic_category_space,
                R.drawable.ic_category_8bit,
                R.drawable.ic_category_user,
                R.drawable.ic_category_laugh,
                R.drawable.ic_category_fart,
                R.drawable.ic_category_monster,
                R.drawable.ic_category_siren,
                R.drawable.ic_category_burp,
                R.drawable.ic_category_scream,
                R.drawable.ic_category_cat,
                R.drawable.ic_category_dog,
        };
        // soundNames[pos] becomes AppSettings.soundName when a category is picked.
        soundNames = new String[]{
                this.getString(R.string.sound_default),
                this.getString(R.string.sound_bell),
                this.getString(R.string.sound_ring),
                this.getString(R.string.sound_space),
                this.getString(R.string.sound_8bit),
                this.getString(R.string.sound_user),
                this.getString(R.string.sound_laugh),
                this.getString(R.string.sound_fart),
                this.getString(R.string.sound_monster),
                this.getString(R.string.sound_siren),
                this.getString(R.string.sound_burp),
                this.getString(R.string.sound_scream),
                this.getString(R.string.sound_cat),
                this.getString(R.string.sound_dog)
        };

        // Rebuilt on every onCreateView, so onSelect refreshes the adapter of the latest view.
        adapter = new CategoryAdapter(soundNames, iconIds, itemListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Marks the screen for analytics each time the view is created.
        Analytics.currentScreen = "Category";

        return root;
    }

    /**
     * onSoundPicked follows the setting of selectedMusic and soundName; onUserMusicPicked serves
     * position 5.
     */
    public interface Callback {
        void onSoundPicked();
        void onUserMusicPicked();
    }

    /** Item listener bound to this fragment; clicks are handled by {@link ItemClickListener}. */
    public class ItemListener implements CategoryAdapter.OnCategoryClickListener {
        /**
         * Lets ItemClickListener reach the enclosing fragment from the adapter's listener field.
         */
        public CategoryFragment getFragment() {
            return CategoryFragment.this;
        }
    }
}
