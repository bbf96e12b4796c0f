/*
 * Stand-in for the device's video player, which decodes and renders the stream: this one only keeps
 * the playback clock. play() is prepared on the next main-loop turn; then the position advances with
 * the uptime clock up to the duration, where the session completes. pause, resume and stop hold it.
 */
package com.my.target;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import ad.media.VideoData;

public class PlaybackSession {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable completion = this::complete;
    public VideoData videoData;
    public CardMediaView videoView;
    public Listener listener;
    public long duration;
    public long basePosition;
    public long startedAt = -1;
    public boolean prepared;
    public boolean playWhenPrepared;

    public void play(VideoData videoData, long position, long duration) {
        stop();
        this.videoData = videoData;
        this.duration = duration;
        basePosition = Math.min(position, duration);
        playWhenPrepared = true;
        handler.post(() -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
            if (playWhenPrepared) {
                resume();
            }
        });
    }

    public void resume() {
        playWhenPrepared = true;
        if (!prepared || startedAt >= 0 || basePosition >= duration) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - basePosition);
    }

    public void pause() {
        playWhenPrepared = false;
        if (startedAt >= 0) {
            basePosition = getPosition();
            startedAt = -1;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
        prepared = false;
    }

    public long getPosition() {
        return startedAt < 0 ? basePosition : Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoView(CardMediaView videoView) {
        this.videoView = videoView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void complete() {
        basePosition = duration;
        startedAt = -1;
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public interface Listener {
        void onPrepared();

        void onCompleted();
    }
}
