package com.my.target;

import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.ref.WeakReference;

import ad.media.VideoData;
import ad.vast.DimensionHelper;
import core.Dimensions;
import core.PromoAd;
import views.VideoAdView;

/**
 * A promo video's player: picks the video for the screen, plays it on a video view's surface
 * through a PlaybackSession and keeps the position across pauses and stops. playerState: 0 idle,
 * 1 playing, 2 paused, 3 completed, 4 stopped while hidden or while a dialog takes over.
 */
public class VideoState implements PlaybackSession.Listener {
    public final PromoAd ad;
    public final VideoData videoData;
    public final Dimensions dimensions;
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        if (focusChange < 0) {
            pause();
        }
    };
    public WeakReference<Context> contextRef;
    public WeakReference<VideoAdView> videoViewRef;
    public PlaybackSession session;
    public CloseableDialog.DialogListener dialogListener;
    public long savedPosition;
    public int playerState;
    public boolean attached;
    public boolean autoPlay = true;
    public boolean hidePlayButton;
    public boolean pausedByUser;
    public boolean dialogDisabled;
    public boolean inDialog;

    /**
     * The quality asked for is the screen's shorter side in pixels.
     */
    public VideoState(PromoAd ad, VideoAdView videoView, Context context) {
        this.ad = ad;
        DisplayMetrics metrics = DimensionHelper.getDisplayMetrics(context);
        videoData = VideoData.selectByQuality(ad.videos, Math.min(metrics.widthPixels, metrics.heightPixels));
        dimensions = videoData != null ? new Dimensions(videoData.width, videoData.height) : new Dimensions(0, 0);
        contextRef = new WeakReference<>(context);
        videoViewRef = new WeakReference<>(videoView);
    }

    public VideoAdView getVideoAdView() {
        return videoViewRef != null ? videoViewRef.get() : null;
    }

    /**
     * Plays into this view from now on; the progress shows until the video is prepared, so not
     * over a session that is prepared already.
     */
    public void attach(VideoAdView videoView, Context context) {
        videoViewRef = new WeakReference<>(videoView);
        contextRef = new WeakReference<>(context);
        videoView.setPlaceholderSize(dimensions.width, dimensions.height);
        videoView.getPlayButtonView().setVisibility(View.GONE);
        videoView.getProgressBarView().setVisibility(session != null && session.isPrepared() ? View.GONE : View.VISIBLE);
    }

    public void startPlayback(CardMediaView mediaView, boolean fromSavedPosition) {
        if (videoData == null) {
            return;
        }
        if (session == null) {
            session = new PlaybackSession();
        }
        session.setListener(this);
        session.setVideoView(mediaView);
        mediaView.setVideoDimensions(dimensions.width, dimensions.height);
        session.play(videoData, fromSavedPosition ? savedPosition : 0, (long) (ad.duration * 1000));
    }

    public void onPlaybackStarted() {
        playerState = 1;
    }

    /**
     * Keeps the position, and lets the next visible report attach and resume again.
     */
    public void pause() {
        if (session != null && playerState == 1) {
            savedPosition = session.getPosition();
            session.pause();
            playerState = 2;
        }
        attached = false;
        onPaused();
    }

    public void onPaused() {
        VideoAdView videoView = getVideoAdView();
        if (videoView != null && !hidePlayButton) {
            videoView.getPlayButtonView().setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (session != null) {
            session.stop();
            session = null;
        }
    }

    public void destroy() {
        stop();
        playerState = 0;
        videoViewRef = null;
    }

    public void onDialogClosed() {
        inDialog = false;
        pause();
    }

    @Override
    public void onPrepared() {
        VideoAdView videoView = getVideoAdView();
        if (videoView != null) {
            videoView.getProgressBarView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompleted() {
        playerState = 3;
        savedPosition = 0;
        onPaused();
    }

    public interface VideoStateListener {
    }
}
