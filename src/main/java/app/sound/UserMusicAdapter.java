/*
 * Binds the device's short audio tracks to rows, showing an icon, the title and, when it applies,
 * a tick on the stored user track. Each bind gives the row a new SongClickListener that carries
 * the holder and position. The listener returns the owning UserMusicFragment, whose player and
 * selectedIndex that click handler and this adapter both update.
 */
package app.sound;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import find.my.phone.by.clapping.R;

import java.util.List;
import java.util.Random;

import app.ui.AppSettings;

public class UserMusicAdapter extends RecyclerView.Adapter {

    public final List<UserMusicFragment.Song> songs;
    public final Listener listener;
    public final int[] icons;
    /**
     * One generator per adapter; the icon is drawn again on every bind, so a row's icon can change
     * when the row is rebound.
     */
    public final Random random = new Random();

    public UserMusicAdapter(List<UserMusicFragment.Song> list, int[] icons, Listener listener) {
        songs = list;
        this.icons = icons;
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
        // The holder keeps the song so the click handler reads the track it was bound to.
        holder.song = songs.get(position);
        holder.iconView.setImageResource(icons[random.nextInt(icons.length)]);
        holder.titleView.setText(songs.get(position).title);

        holder.itemView.setOnClickListener(
                new SongClickListener(this, holder, position)
        );

        // The stored track shows the check only while user music (5) is the chosen category;
        // binding it restores the fragment's selectedIndex, so the selection survives a rebuilt list.
        if (holder.song.musicId == AppSettings.userMusicId && AppSettings.currentMusic == 5) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.ic_accept);
            // listener must be non-null here, or binding the ticked row throws.
            listener.getFragment().selectedIndex = position;
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final ImageView checkView;
        public final ImageView iconView;

        public UserMusicFragment.Song song;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.text);
            checkView = (ImageView) view.findViewById(R.id.image);
            iconView = (ImageView) view.findViewById(R.id.icon);
            // The icon is made visible because this adapter sets one on every row.
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the owning fragment, whose player, selectedIndex, adapter and callback the click
     * handler uses.
     */
    public interface Listener {

        // the fragment that owns the list
        UserMusicFragment getFragment();
    }
}
