package sounds;

import android.content.Context;

import app.ui.AppSettings;
import app.ui.SoundPlayer;

import samples.SampleLoadTask;

/**
 * Creates the player's pool and loads, as sound 0, the sound that a clap plays first: the first
 * enabled sound of the current category (the default sound while the user's own track is chosen).
 * The settings' volume bar plays it.
 */
public final class SoundLoadTask implements Runnable {

    public final SoundPlayer player;
    public final Context context;

    public SoundLoadTask(SoundPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public void run() {
        player.createSoundPool();
        int category = AppSettings.currentMusic == 5 ? 0 : AppSettings.currentMusic;
        int sound = 0;
        while (category == AppSettings.currentMusic && sound < 2 && !AppSettings.soundEnabled[sound]) sound++;
        player.soundIds[0] = player.soundPool.load(context, SampleLoadTask.SOUNDS[category][sound], 1);
    }
}
