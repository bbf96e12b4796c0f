/*
 * Lists the flashlight modes, one row per name, marking each row as locked, current or plain from
 * AppSettings.openFlashlights and currentFlashlight. Each bound row gets an ItemClickListener for
 * its position, which hands the click to the owning fragment.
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

public class FlashModeAdapter extends RecyclerView.Adapter {

    /**
     * Must be a FlashFragment.ItemListener, since the click handler casts it to reach the
     * fragment.
     */
    public final OnItemClickListener listener;

    public final String[] items;

    public FlashModeAdapter(String[] items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.titleView.setText(items[position]);
        h.root.setOnClickListener(new ItemClickListener(this, position));

        // openFlashlights is indexed by row, so it needs at least as many entries as items.
        if (AppSettings.openFlashlights[position]) {
            // Open rows show a tick only for the current mode and hide the check view otherwise,
            // while locked rows show a lock; every branch sets visibility because holders are
            // reused.
            if (position == AppSettings.currentFlashlight) {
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
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView titleView;
        public final ImageView checkView;

        /**
         * Does not look up the icon view, so its visibility stays as the shared row layout defines
         * it.
         */
        public ItemViewHolder(View view) {
            super(view);

            root = view;
            titleView = (TextView) view.findViewById(R.id.text);
            checkView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Empty marker type; no methods are called on it.
     */
    public interface OnItemClickListener {
    }
}
