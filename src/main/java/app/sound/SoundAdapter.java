/*
 * Lists the sounds of one category, chosen by AppSettings.selectedMusic, with a check view showing
 * a lock for locked tracks and a tick for enabled tracks of the playing category. Each row's click
 * goes through ItemClickListener to the owning SoundFragment.
 */
package app.sound;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import find.my.phone.by.clapping.R;

import app.ui.AppSettings;

/**
 * Lists the sounds of AppSettings.selectedMusic.
 */
public class SoundAdapter extends RecyclerView.Adapter {

    /**
     * Parallel to icons; getItemCount follows this array, so icons needs at least as many entries.
     */
    public final String[] names;

    /**
     * Must be a SoundFragment.ItemListener, as the click handler casts it to reach the fragment.
     */
    public final OnSoundClickListener listener;
    public final int[] icons;

    public SoundAdapter(String[] names, int[] icons, OnSoundClickListener listener) {
        this.names = names;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SoundViewHolder h = (SoundViewHolder) holder;

        h.titleView.setText(names[position]);
        h.iconView.setImageResource(icons[position]);
        h.root.setOnClickListener(new ItemClickListener(this, position));

        // selectedMusic must be set before binding, because it selects the row of openSoundTracks.
        if (AppSettings.openSoundTracks[AppSettings.selectedMusic][position]) {
            // A tick shows only when the listed category is the one currently playing; with
            // selectedMusic 2 and currentMusic 4, every open row hides its check view.
            if (AppSettings.currentMusic == AppSettings.selectedMusic) {
                // soundEnabled is indexed by row only, so it is consulted only for the selected
                // category.
                if (AppSettings.soundEnabled[position]) {
                    h.checkView.setVisibility(View.VISIBLE);
                    h.checkView.setImageResource(R.drawable.ic_accept);
                } else {
                    h.checkView.setVisibility(View.GONE);
                }
            } else {
                h.checkView.setVisibility(View.GONE);
            }
        } else {
            // Locked tracks always show the lock, whatever the current category.
            h.checkView.setVisibility(View.VISIBLE);
            h.checkView.setImageResource(R.drawable.ic_lock);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_music, parent, false);
        return new SoundViewHolder(view);
    }

    public static class SoundViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView titleView;
        public final ImageView checkView, iconView;

        /**
         * The icon is made visible here because the shared row layout is also used without icons.
         */
        public SoundViewHolder(View view) {
            super(view);

            root = view;
            titleView = (TextView) view.findViewById(R.id.text);
            checkView = (ImageView) view.findViewById(R.id.image);
            iconView = (ImageView) view.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty marker; no methods are called on it.
     */
    public interface OnSoundClickListener {
    }
}
