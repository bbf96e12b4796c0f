package samples;

import android.content.Context;
import android.media.SoundPool;

import app.ui.AppSettings;
import app.ui.SoundPlayer;

import find.my.phone.by.clapping.R;

/**
 * Creates the player's pool and loads the three sounds of one category into soundIds, so that the
 * sound screen can play the row that is tapped.
 */
public final class SampleLoadTask implements Runnable {

    /**
     * The three sounds of each category, indexed like {@link AppSettings#currentMusic}. Row 5 (the
     * user's own track) holds the default sounds.
     */
    public static final int[][] SOUNDS = {
            {R.raw.sound_default_0, R.raw.sound_default_1, R.raw.sound_default_2},
            {R.raw.sound_bell_0, R.raw.sound_bell_1, R.raw.sound_bell_2},
            {R.raw.sound_ring_0, R.raw.sound_ring_1, R.raw.sound_ring_2},
            {R.raw.sound_space_0, R.raw.sound_space_1, R.raw.sound_space_2},
            {R.raw.sound_8bit_0, R.raw.sound_8bit_1, R.raw.sound_8bit_2},
            {R.raw.sound_default_0, R.raw.sound_default_1, R.raw.sound_default_2},
            {R.raw.sound_laugh_0, R.raw.sound_laugh_1, R.raw.sound_laugh_2},
            {R.raw.sound_fart_0, R.raw.sound_fart_1, R.raw.sound_fart_2},
            {R.raw.sound_monster_0, R.raw.sound_monster_1, R.raw.sound_monster_2},
            {R.raw.sound_siren_0, R.raw.sound_siren_1, R.raw.sound_siren_2},
            {R.raw.sound_burp_0, R.raw.sound_burp_1, R.raw.sound_burp_2},
            {R.raw.sound_scream_0, R.raw.sound_scream_1, R.raw.sound_scream_2},
            {R.raw.sound_cat_0, R.raw.sound_cat_1, R.raw.sound_cat_2},
            {R.raw.sound_dog_0, R.raw.sound_dog_1, R.raw.sound_dog_2},
    };

    public final SoundPlayer player;
    public final int sampleNumber;
    public final Context context;

    public SampleLoadTask(SoundPlayer player, int sampleNumber, Context context) {
        this.player = player;
        this.sampleNumber = sampleNumber;
        this.context = context;
    }

    @Override
    public void run() {
        player.createSoundPool();
        SoundPool pool = player.soundPool;
        for (int i = 0; i < player.soundIds.length; i++) {
            player.soundIds[i] = pool.load(context, SOUNDS[sampleNumber][i], 1);
        }
    }
}
