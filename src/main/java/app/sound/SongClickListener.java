/*
 * Handles a tap on a user-music row by replaying the tapped track through the owning fragment's
 * MediaPlayer and, if the row was not already selected, storing that track as the chosen sound.
 * Each instance holds the adapter, the view holder and the position captured at bind time, and it
 * reaches the fragment through the adapter's listener; when that listener is null the tap does
 * nothing. The player is reset, given the track URI and prepared asynchronously, and the
 * fragment's prepared listener starts playback. Any exception from these calls is logged, and the
 * selection step after it is skipped.
 */
package app.sound;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.AdManager;

import app.ui.AppSettings;

public final class SongClickListener implements View.OnClickListener {
    public final UserMusicAdapter adapter;
    public final UserMusicAdapter.ViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View v) {
        UserMusicAdapter.Listener listener;
        if ((listener = adapter.listener) != null) {
            UserMusicFragment.Song item = holder.song;
            UserMusicFragment fragment = listener.getFragment();
            AdManager.pendingShows++;
            Uri trackUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    item.musicId
            );
            try {
                Log.i("3201", "onListFragmentInteraction: " + item.musicId);
                // reset returns the player to the idle state, so a new source can be set even
                // while an earlier track is still playing.
                fragment.mediaPlayer.reset();
                // Without a context no source is set, so prepareAsync on the idle player throws
                // IllegalStateException, which the catch below logs.
                if (fragment.getContext() != null) {
                    fragment.mediaPlayer.setDataSource(fragment.getContext(), trackUri);
                }

                fragment.mediaPlayer.prepareAsync();

                // Only a change of row rewrites the settings and redraws rows; tapping the already
                // ticked row just replays it.
                if (fragment.selectedIndex != position) {
                    // Category 5 marks user music, and UserMusicAdapter checks the same value
                    // before drawing the tick.
                    AppSettings.currentMusic = 5;
                    AppSettings.userMusicId = item.musicId;

                    AppSettings.prefs.edit().putLong("mUserMusicId", AppSettings.userMusicId).putInt("currentMusic", AppSettings.currentMusic).apply();

                    int oldSelected = fragment.selectedIndex;
                    fragment.selectedIndex = position;
                    // The old row is redrawn to clear its tick; -1 means no row was ticked, so
                    // there is nothing to clear.
                    if (oldSelected >= 0) fragment.adapter.notifyItemChanged(oldSelected);
                    fragment.adapter.notifyItemChanged(fragment.selectedIndex);

                    AdEventListener callback = fragment.callback;
                    if (callback != null) {
                        callback.updateDetector("find.my.phone.by.clapping.service.init.sound");
                    }
                }
            } catch (IllegalStateException e) {
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);
            } catch (IOException e) {
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);
            } catch (Exception e) {
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);
            }
        }
    }

    public SongClickListener(UserMusicAdapter adapter, UserMusicAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
