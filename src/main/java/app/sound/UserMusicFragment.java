/*
 * Lists device audio from the external MediaStore that is at most five seconds long and lets the
 * user preview one and pick it as the sound. onCreateView queries the store, filters by duration
 * and builds a UserMusicAdapter when anything is found; otherwise it shows an info text. The
 * fragment owns the MediaPlayer that SongClickListener drives: onResume creates it with auto-start
 * on prepare, and onStop stops, releases and clears it. selectedIndex, adapter and callback are
 * public so the adapter and the click handler can read and update them.
 */
package app.sound;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;

import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.R;

public class UserMusicFragment extends Fragment {

    /**
     * Filled in onCreateView and shared with the adapter, which reads it by position.
     */
    public final List<Song> songs = new ArrayList<>();
    public UserMusicAdapter adapter;
    /**
     * -1 means no row is ticked; binding the ticked row or clicking a new row sets it.
     */
    public int selectedIndex = -1;

    public MediaPlayer mediaPlayer;

    public AdEventListener callback;

    /**
     * The three default-category icons; the adapter picks one at random for each row.
     */
    public final int[] icons = {
            R.drawable.ic_category_default_0, R.drawable.ic_category_default_1, R.drawable.ic_category_default_2
    };
    public final UserMusicAdapter.Listener listener = new UserMusicAdapter.Listener() {
        @Override
        public UserMusicFragment getFragment() {
            return UserMusicFragment.this;
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (getActivity() != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // A null projection returns all columns; the cursor itself can be null, which both
            // checks below allow for.
            Cursor musicCursor = contentResolver.query(musicUri, null, null, null, null);
            // moveToFirst is false for an empty result, so the loop runs only when there is at
            // least one row.
            if (musicCursor != null && musicCursor.moveToFirst()) {
                //get columns
                int idColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media._ID);
                int titleColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.TITLE);
                int durationColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.DURATION);
                //add songs to list
                do {
                    long thisId = musicCursor.getLong(idColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    // Duration is in milliseconds, so only tracks up to five seconds are kept:
                    // 4800 passes and 5200 is dropped.
                    if (musicCursor.getLong(durationColumn) <= 5000L) {
                        songs.add(new Song(thisId, thisTitle));
                    }
                }
                while (musicCursor.moveToNext());
            }
            // The cursor is closed whether or not any rows were read.
            if (musicCursor != null) {
                musicCursor.close();
            }
        }

        // With no tracks no adapter is created, so adapter stays null.
        if (songs.size() == 0) {
            TextView info = view.findViewById(R.id.textInfo);
            info.setVisibility(View.VISIBLE);
        } else {
            adapter = new UserMusicAdapter(songs, icons, listener);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
        }

        Analytics.currentScreen = "UserMusic";
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is created here to pair with onStop, which releases it and sets the field to
        // null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Each prepareAsync from a click starts playback as soon as preparation finishes.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop can throw IllegalStateException depending on the player state, and that is caught
        // here; the player is released either way. Clearing the field lets a fresh player be
        // created next time.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static class Song {

        public final long musicId;
        public final String title;

        public Song(long musicId, String title) {
            this.musicId = musicId;
            this.title = title;
        }
    }

}
