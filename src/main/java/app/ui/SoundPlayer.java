/*
 * Short-sound player built on a SoundPool: each constructor starts a loader thread given this
 * player, createSoundPool builds a pool that plays one stream at a time, and playSound plays one
 * of the entries in soundIds.
 */
package app.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import samples.SampleLoadTask;

import sounds.SoundLoadTask;

public class SoundPlayer 
{
    public SoundPool soundPool;
    public int[] soundIds = new int[3];

    public SoundPlayer(Context context, int sampleNumber)
    {
        Thread t = new Thread(new SampleLoadTask(this, sampleNumber, context));
        t.start();
    }
    
    public final void createSoundPool() 
    {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(1).build();
    }
    
    public SoundPlayer(Context context)
   {
       Thread t = new Thread(new SoundLoadTask(this, context));
       t.start();
   }
   
    public void playSound(int soundId)
    {
        // Does nothing while soundPool is null; soundId must be below soundIds.length, and the
        // sound plays once at full volume on both channels.
        if (soundPool != null && soundIds != null && soundIds.length > 0)
            soundPool.play(soundIds[soundId], 1, 1, 0, 0, 1);
    }
}
