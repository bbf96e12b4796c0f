/*
 * Renders the vibration mode names as rows and marks each row from AppSettings: a tick on the
 * chosen open mode and a lock on any mode that is not open. Each bind gives the row an
 * ItemClickListener built from this adapter and the row position. The Listener interface declares
 * no methods and only types the object passed in.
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

public class VibrationModeAdapter extends RecyclerView.Adapter {

    /**
     * Row titles; their count is the item count, so AppSettings.openVibrations needs at least as
     * many entries, since it is read by position.
     */
    public final String[] items;
    public final Listener listener;

    public VibrationModeAdapter(String[] items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.titleView.setText(items[position]);

        // A new click listener is made on each bind so it carries the row's current position.
        holder.itemView.setOnClickListener(
                new ItemClickListener(this, position)
        );

        // An open row shows the check when it is the chosen one; a locked row shows the lock.
        if (AppSettings.openVibrations[position]) {
            if (position == AppSettings.currentVibration) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setImageResource(R.drawable.ic_accept);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.ic_lock);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Only the title and check views are used; the icon view of the shared row layout is left as
     * inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final ImageView checkView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.text);
            checkView = (ImageView) view.findViewById(R.id.image);
        }
    }

    public interface Listener {

    }
}
