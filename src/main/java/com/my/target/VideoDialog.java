/*
 * Plays a promo video full screen in a closeable dialog through a VideoState, made here for a
 * dialog ad or borrowed from an inline player. Showing moves playback onto the dialog's own view,
 * either resuming a prepared session or starting from the saved position.
 */
package com.my.target;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import views.VideoAdView;

/**
 * The fullscreen video: plays a dialog ad's video, or takes over an inline player and hands it
 * back paused when closed.
 */
public class VideoDialog extends CloseableDialog {
    public final VideoState player;
    public final VideoAdView videoView;

    public VideoDialog(VideoDialogAd dialogAd, Context context) {
        this(new VideoState(dialogAd.ad, null, context), context);
        // A dialog holds one dismiss listener, so this replaces the hand-back listener set below,
        // and a dialog ad's player is destroyed instead.
        setOnDismissListener(dialog -> player.destroy());
    }

    public VideoDialog(VideoState player, Context context) {
        super(context);
        this.player = player;
        listener = player.dialogListener;
        // Read before attach() replaces the reference, so that dismissing can restore the inline
        // view.
        WeakReference<VideoAdView> inlineViewRef = player.videoViewRef;
        videoView = new VideoAdView(context);
        content.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setOnShowListener(dialog -> {
            player.attach(videoView, context);
            PlaybackSession session = player.session;
            if (session != null && session.isPrepared()) {
                session.setVideoView(videoView.mediaView);
                session.resume();
            } else {
                player.startPlayback(videoView.mediaView, true);
            }
            player.onPlaybackStarted();
        });
        setOnDismissListener(dialog -> {
            player.videoViewRef = inlineViewRef;
            player.onDialogClosed();
        });
    }
}
