/*
 * Shows the sound categories as one of two pages chosen by AppSettings.categoryMode: mode 1 shows
 * category indexes 0 to 5, and mode 2 shows 6 to 13 by shifting each row by six. Every bound row
 * gets an ItemClickListener holding the shifted category index, and its check view shows a lock, a
 * tick for the current sound, or nothing.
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

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Parallel to icons and indexed by category, so both need all 14 entries for the mode 2 rows.
     */
    public final String[] names;

    /**
     * Must be a CategoryFragment.ItemListener, since ItemClickListener casts it to reach the
     * fragment.
     */
    public final OnCategoryClickListener listener;
    public final int[] icons;

    public CategoryAdapter(String[] names, int[] icons, OnCategoryClickListener listener) {
        this.names = names;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The first mode lists six categories, the second the following eight.
        if (AppSettings.categoryMode == 1) {
            int offset = CategoryFragment.OFFSET;
            return 6;
        }
        int offset = CategoryFragment.OFFSET;
        return 8;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder h = (CategoryViewHolder) holder;

        if (AppSettings.categoryMode == 2) {
            int offset = CategoryFragment.OFFSET;
            // Row 0 in mode 2 becomes category 6 and row 7 becomes category 13; the shifted value
            // is used for names, icons, openSounds and the click listener.
            position += 6;
        }

        h.titleView.setText(names[position]);
        h.iconView.setImageResource(icons[position]);
        h.root.setOnClickListener(new ItemClickListener(this, position));

        // Each branch sets visibility again because recycled holders keep the previous row's
        // state.
        if (AppSettings.openSounds[position]) {
            if (position == AppSettings.currentMusic) {
                h.checkView.setVisibility(View.VISIBLE);
                h.checkView.setImageResource(R.drawable.ic_accept);
            } else {
                h.checkView.setVisibility(View.GONE);
            }
        } else {
            h.checkView.setVisibility(View.VISIBLE);
            h.checkView.setImageResource(R.drawable.ic_lock);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_music, parent, false);
        return new CategoryViewHolder(view);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView titleView;
        public final ImageView checkView, iconView;

        public CategoryViewHolder(View view) {
            super(view);

            root = view;
            titleView = (TextView) view.findViewById(R.id.text);
            checkView = (ImageView) view.findViewById(R.id.image);
            iconView = (ImageView) view.findViewById(R.id.icon);
            // Made visible here; FlashModeAdapter uses the same row layout and never touches this
            // view.
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty marker; clicks reach the fragment through the ItemListener cast.
     */
    public interface OnCategoryClickListener {
    }
}
