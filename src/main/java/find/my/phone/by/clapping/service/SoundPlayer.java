/*
 * Holds the sounds played on a clap. These are either SoundPool samples of a built-in theme or a
 * MediaPlayer prepared with a track from the device's media store. The constructor creates a
 * single-stream SoundPool, fills the theme table and calls loadSounds, which picks the mode from
 * AppSettings.currentMusic. ServiceDetector then plays streamIds in turn or starts mediaPlayer,
 * and releases both in onDestroy.
 */
package find.my.phone.by.clapping.service;

import android.content.ContentUris;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import find.my.phone.by.clapping.R;

import java.io.IOException;

import app.ui.AppSettings;

public class SoundPlayer {

    public SoundPool soundPool;
    /**
     * Holds the sample ids returned by SoundPool.load, one per enabled variant, in variant order.
     * These are the values SoundPool.play takes.
     */
    public int[] streamIds;
    public MediaPlayer mediaPlayer = null;
    /**
     * The row is the theme from AppSettings.currentMusic (0..13). The column is the variant index
     * matching AppSettings.soundEnabled.
     */
    public final int[][] soundIds = new int[14][3];
    /**
     * Next slot of streamIds to play. ServiceDetector advances it and wraps it to 0.
     */
    public int soundIndex = 0;

    public SoundPlayer(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(1)
                    .build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        soundIds[0] = new int[]{R.raw.sound_default_0, R.raw.sound_default_1, R.raw.sound_default_2};
        soundIds[1] = new int[]{R.raw.sound_bell_0, R.raw.sound_bell_1, R.raw.sound_bell_2};
        soundIds[2] = new int[]{R.raw.sound_ring_0, R.raw.sound_ring_1, R.raw.sound_ring_2};
        soundIds[3] = new int[]{R.raw.sound_space_0, R.raw.sound_space_1, R.raw.sound_space_2};
        soundIds[4] = new int[]{R.raw.sound_8bit_0, R.raw.sound_8bit_1, R.raw.sound_8bit_2};
        soundIds[5] = new int[]{R.raw.sound_default_0, R.raw.sound_default_1, R.raw.sound_default_2};
        soundIds[6] = new int[]{R.raw.sound_laugh_0, R.raw.sound_laugh_1, R.raw.sound_laugh_2};
        soundIds[7] = new int[]{R.raw.sound_fart_0, R.raw.sound_fart_1, R.raw.sound_fart_2};
        soundIds[8] = new int[]{R.raw.sound_monster_0, R.raw.sound_monster_1, R.raw.sound_monster_2};
        soundIds[9] = new int[]{R.raw.sound_siren_0, R.raw.sound_siren_1, R.raw.sound_siren_2};
        soundIds[10] = new int[]{R.raw.sound_burp_0, R.raw.sound_burp_1, R.raw.sound_burp_2};
        soundIds[11] = new int[]{R.raw.sound_scream_0, R.raw.sound_scream_1, R.raw.sound_scream_2};
        soundIds[12] = new int[]{R.raw.sound_cat_0, R.raw.sound_cat_1, R.raw.sound_cat_2};
        soundIds[13] = new int[]{R.raw.sound_dog_0, R.raw.sound_dog_1, R.raw.sound_dog_2};

        loadSounds(context);
    }

    public void loadSounds(Context context) throws NullPointerException {
        if (AppSettings.currentMusic != 5) {
            // Sized to the number of enabled variants. With none enabled the array is empty and
            // nothing is loaded.
            streamIds = new int[AppSettings.countEnabledSounds()];
            // i walks every variant flag while p counts only enabled ones. p-- on a disabled flag
            // keeps p on the next free slot. With flags {true, false, true}, the ids land in slots
            // 0 and 1. The loop stops once all countEnabledSounds slots are filled.
            for (int i = 0, p = 0; i < AppSettings.soundEnabled.length; i++, p++) {
                if (p < streamIds.length) {
                    if (AppSettings.soundEnabled[i]) {
                        try {
                            streamIds[p] = soundPool.load(context, soundIds[AppSettings.currentMusic][i], 1);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // Leaves the remaining slots at 0 and returns without resetting
                            // soundIndex.
                            return;
                        }
                    } else {
                        p--;
                    }
                } else {
                    break;
                }
            }
            // Reset because the new array may be shorter than the one soundIndex last pointed
            // into.
            soundIndex = 0;
        } else {
            Uri song =
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AppSettings.userMusicId);
            if (mediaPlayer != null) {
                // The previous player is released before a new one replaces it.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, song);
                // prepare is synchronous, so the track can be started as soon as this returns.
                mediaPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
                // On failure the choice falls back to theme 0 and is saved. streamIds gets one
                // default sample, so onClapDetected's SoundPool branch has something to play.
                AppSettings.currentMusic = 0;
                AppSettings.prefs.edit().putInt("currentMusic", AppSettings.currentMusic).apply();
                streamIds = new int[]{soundPool.load(context, R.raw.sound_default_0, 1)};
            }
        }
    }
}
