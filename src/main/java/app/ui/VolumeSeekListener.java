/*
 * Seek bar listener that sets the music stream volume from the bar and plays a preview sound when
 * the drag ends.
 */
package app.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import find.my.phone.by.clapping.SettingsFragment;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    public final SettingsFragment fragment;
    public VolumeSeekListener(SettingsFragment frag)
    {
        fragment = frag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
        // Only user changes apply; progress is used as the stream's volume index, and flag 0 shows
        // no system volume UI.
        if (fromUser && fragment.audioManager != null)
            fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.soundPlayer.playSound(0);
    };
    
}
