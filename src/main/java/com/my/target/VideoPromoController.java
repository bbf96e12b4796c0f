/*
 * Drives one ad slot shown in a view holder. bind attaches the slot's image, an optional inline
 * player, card sliders, the end card and click listeners, then starts visibility tracking on the
 * container; release undoes this. The state field records what bind chose. Visibility callbacks
 * toggle playback in state 1 and, on the first viewable event, send the session's show stats and
 * call the ad listener's onShow. Slider state saved by release is restored by the next bind, and a
 * user close of the video dialog stops tracking and hides the card face.
 */
package com.my.target;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import ads.Advertisement;
import callbacks.ViewabilityCallback;
import com.my.target.AdSlot;
import core.CardSliderLayout;
import core.Dimensions;
import core.EndCard;
import core.EventUtils;
import core.LogHelper;
import core.MediaView;
import ad.vast.ClickActionListener;
import ad.vast.MyTargetLog;
import core.PromoAd;
import ad.media.ImageData;
import video.VideoSupport;
import views.EndCardView;
import views.VideoAdView;

/**
 * 视频相关
 */
public class VideoPromoController {

    public final AdSlot adSection;
    /**
     * Fixed at construction from the slot's card count. When it is false, findPromoCardSlider
     * returns null, so a slider nested in the video view is neither bound nor released.
     */
    public final boolean hasCards;
    /**
     * True only when the caller allows video and VideoSupport reports support; when it is false,
     * bind never creates a player and state never becomes 1.
     */
    public final boolean canUseVideo;
    public final CardController cardController;
    public final VisibilityTracker visibilityTracker;
    public final VisibilityTracker.VisibilityListener visibilityListener;
    public final ViewabilityView.ViewabilityObserver viewabilityObserver;
    public final PlayerListener listener;
    public boolean hasEndCard;
    /**
     * 0 until the first bind, then 1, 2 or 3 as chosen there. release leaves it unchanged.
     */
    public int state = 0;
    public boolean canPlay = true;


    public boolean isPaused;
    /**
     * Set to null by bind after its own call to release, and replaced only when inline video is
     * possible. release destroys it but does not clear the field.
     */
    public VideoState player;
    public VideoViewHolder viewHolder;
    /**
     * Filled from a slider's getState during release and passed to restoreState on the next bind.
     * It stays null until some slider has been released.
     */
    public Parcelable savedState;
    public boolean closedByUser;

    /**
     * Becomes true the first time setAspectRatio falls back to 16:9. From then on, every non-null
     * image gets 16:9.
     */
    public boolean aspectRatioApplied;

    public VideoPromoController(AdSlot adSection, PlayerListener playerListener , boolean useVideo) {
        this.listener = playerListener;
        this.adSection = adSection;
        // getCards must not return null; its size is read only once, here.
        hasCards = adSection.getCards().size() > 0;
        canUseVideo = useVideo && VideoSupport.isSupported();
        this.hasEndCard = adSection.endCard != null && adSection.endCard.endCard != null;

        this.cardController = new CardController(adSection.companion);
        this.visibilityTracker = new VisibilityTracker(adSection.viewability, adSection.statHolder, adSection.endCard == null);
        this.visibilityListener = new VisibilityTracker.VisibilityListener() {
            @Override
            public void onVisibilityChanged( boolean visible) {
                VideoViewHolder holder = viewHolder;
                if (holder == null || holder.getCardFace() == null) {
                    release();
                } else {
                    if (state == 1) {
                        togglePlayback(visible);
                    }
                }
            }

            @Override
            public void onViewable() {
                VideoViewHolder holder = viewHolder;
                ViewGroup container;
                Context context;
                if (holder != null && (container = holder.containerRef.get()) != null) {
                    context = container.getContext();
                } else {
                    context = null;
                }
                if (context != null) {
                    BannerSession session = ((BannerSession.SessionProvider) VideoPromoController.this.listener).session;
                    if (!session.shown) {
                        session.shown = true;
                        EventUtils.sendStats(session.banner.statHolder.getStats("playbackStarted"), context);
                        VideoPromoController controller = session.controller;
                        VideoViewHolder controllerHolder = controller.viewHolder;
                        // Visible card numbers come from the session controller's holder slider in
                        // state 2, or from the slider nested in its video view in state 3. In
                        // state 1, or with no holder, no card stats are sent here.
                        int[] visibleCards;
                        if (controllerHolder != null) {
                            int controllerState = controller.state;
                            PromoCardSlider promoCardSlider;
                            if (controllerState == 2) {
                                promoCardSlider = controllerHolder.getPromoCardSlider();
                                if (promoCardSlider == null) {
                                    visibleCards = null;
                                } else {
                                    visibleCards = promoCardSlider.getVisibleCardNumbers();
                                }
                            } else if (controllerState != 3) {
                                visibleCards = null;
                            } else {
                                VideoAdView videoView = controllerHolder.getVideoAdView();
                                if (videoView == null) {
                                    visibleCards = null;
                                } else {
                                    promoCardSlider = controller.findPromoCardSlider(videoView);
                                    if (promoCardSlider == null) {
                                        visibleCards = null;
                                    } else {
                                        visibleCards = promoCardSlider.getVisibleCardNumbers();
                                    }
                                }
                            }
                        } else {
                            visibleCards = null;
                        }
                        if (visibleCards != null) {
                            session.onCardsShown(visibleCards, context);
                        }
                        Advertisement.AdListener adListener = session.advertisement.listener;
                        LogHelper.log(new StringBuilder("Ad shown, banner Id = "), session.banner.id);
                        if (adListener != null) {
                            adListener.onShow(session.advertisement);
                        }
                    }
                }
                // Outside state 1, the viewability view loses its listener and the holder drops
                // its reference after this event; in state 1 both stay attached.
                if (state != 1) {
                    VideoViewHolder currentHolder = viewHolder;
                    if (currentHolder != null) {
                        WeakReference<ViewabilityView> viewabilityViewRef = currentHolder.viewabilityViewRef;
                        if (viewabilityViewRef != null) {
                            ViewabilityView viewabilityView = viewabilityViewRef.get();
                            if (viewabilityView != null) {
                                viewabilityView.setViewabilityListener(null);
                            }
                            currentHolder.viewabilityViewRef.clear();
                            currentHolder.viewabilityViewRef = null;
                        }
                    }
                }
            }
        };
        // The observer is built around this controller and is set on the holder's viewability view
        // in bind.
        this.viewabilityObserver = new ViewabilityCallback(this);
    }

    /**
     * Shows the slot in the holder's views and watches their visibility from now on. State 1 plays
     * the video inline when the slot has one and the holder a video view, else 2 when the holder
     * has a card slider of its own, else 3. A slider gets the cards and the state release kept.
     */
    public void bind(VideoViewHolder holder) {
        // Releasing first detaches any previous holder and saves its slider state into savedState
        // before the new sliders restore it.
        release();
        viewHolder = holder;
        player = null;
        // The container must still be referenced, since its context and click listener are used
        // later without a null check.
        ViewGroup container = holder.containerRef.get();
        VideoAdView videoView = holder.getVideoAdView();
        if (videoView != null) {
            // The placeholder and image are set even when a player follows. The video view's click
            // goes to the listener unless a player is created, which replaces it with
            // ClickActionListener.
            setAspectRatio(videoView, adSection.image);
            ((MediaView) videoView.getImageView()).setImageData(adSection.image);
            videoView.setOnClickListener(listener);
            if (canUseVideo && !adSection.videos.isEmpty()) {
                player = new VideoState(adSection, videoView, container.getContext());
                player.dialogListener = new DialogCloseListener();
                videoView.setOnClickListener(new ClickActionListener(this));
            }
        }
        // Example: no player and a holder slider give 2; no player and no holder slider give 3,
        // even when the video view holds a nested slider.
        state = player != null ? 1 : holder.getPromoCardSlider() != null ? 2 : 3;
        // Up to two sliders are handled: the holder's own and one nested in the video view. Either
        // may be null.
        PromoCardSlider[] sliders = {holder.getPromoCardSlider(), videoView != null ? findPromoCardSlider(videoView) : null};
        for (PromoCardSlider slider : sliders) {
            if (slider != null) {
                ((View) slider).setVisibility(View.VISIBLE);
                slider.setPromoCardSliderListener(listener);
                slider.setCards(adSection.getCards());
                slider.restoreState(savedState);
            }
        }
        EndCardView endCardView = holder.getEndCardView();
        if (endCardView != null && adSection.iconImage != null) {
            ImageLoader.load(adSection.iconImage, endCardView.getImageView(), null);
            endCardView.setOnClickListener(listener);
        }
        // When the holder lists clickable views, those views get the listener; otherwise the whole
        // container does.
        if (holder.clickableViews != null) {
            for (WeakReference<View> reference : holder.clickableViews) {
                View view = reference.get();
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        } else {
            container.setOnClickListener(listener);
        }
        cardController.attach(container);
        ViewabilityView viewabilityView = holder.viewabilityViewRef != null ? holder.viewabilityViewRef.get() : null;
        if (viewabilityView != null) {
            viewabilityView.setViewabilityListener(viewabilityObserver);
        }
        // The listener is set before the tracker starts, and release clears it, so tracker
        // callbacks reach this controller only between bind and release.
        visibilityTracker.listener = visibilityListener;
        visibilityTracker.start(container);
    }

    /**
     * The tracker is stopped and its listener dropped first so no visibility callback reaches this
     * controller during teardown. viewHolder is nulled last, so a repeated call only stops the
     * tracker and destroys the player.
     */
    public void release() {
        visibilityTracker.stop();
        visibilityTracker.listener = null;
        if (player != null) {
            player.destroy();
        }
        VideoViewHolder holder = this.viewHolder;
        if (holder == null) {
            return;
        }
        // Undoes the end card setup from bind: the click is removed, the icon load is cancelled,
        // and a MediaView's placeholder is zeroed.
        EndCardView cardView = holder.getEndCardView();
        if (cardView != null) {
            cardView.setOnClickListener(null);
            ImageView imageView = cardView.getImageView();
            imageView.setImageBitmap(null);
            if (imageView instanceof MediaView) {
                MediaView mediaView = (MediaView) imageView;
                mediaView.placeholderWidth = 0;
                mediaView.placeholderHeight = 0;
            }
            ImageData image = adSection.iconImage;
            if (image != null) {
                ImageLoader.cancel(image, imageView);
            }
        }
        VideoAdView videoView = holder.getVideoAdView();
        if (videoView != null) {
            ImageData staticImage = adSection.image;
            MediaView cardMediaView = (MediaView) videoView.getImageView();
            if (staticImage != null) {
                ImageLoader.cancel(staticImage, cardMediaView);
            }

            videoView.getProgressBarView().setVisibility(View.GONE);
            videoView.getPlayButtonView().setVisibility(View.GONE);
            cardMediaView.setImageData(null);
            videoView.setPlaceholderSize(0, 0);
            videoView.setOnClickListener(null);
            videoView.setBackgroundColor(0xffeeeeee);

            PromoCardSlider promoCardSlider = findPromoCardSlider(videoView);
            if (promoCardSlider != null) {
                // State is saved before dispose. When both the nested slider and the holder slider
                // exist, the holder slider's state is saved later and overwrites this one.
                savedState = promoCardSlider.getState();
                promoCardSlider.dispose();
                ((View)promoCardSlider).setVisibility(View.GONE);
            }
            EndCard earlyEndCardView = findEndCardView(videoView);
            if (earlyEndCardView != null) {
                videoView.removeView(earlyEndCardView);
            }
        }
        PromoCardSlider promoCardSlider = holder.getPromoCardSlider();
        if (promoCardSlider != null) {
            promoCardSlider.setPromoCardSliderListener(null);
            savedState = promoCardSlider.getState();
            promoCardSlider.dispose();
        }
        // The card face is made visible again, which undoes the INVISIBLE set when the user closed
        // the dialog.
        ViewGroup cardFace = holder.getCardFace();
        if (cardFace != null) {
            cardController.reset();
            CardController.LayoutChangeListener layoutChangeListener = cardController.layoutChangeListener;
            if (layoutChangeListener != null) {
                cardFace.removeOnLayoutChangeListener(layoutChangeListener);
            }
            cardFace.setVisibility(View.VISIBLE);
        }
        WeakReference<VideoAdView> mediaViewRef = holder.mediaViewRef;
        if (mediaViewRef != null) {
            mediaViewRef.clear();
            holder.mediaViewRef = null;
        }
        List<WeakReference<View>> clickableViews = holder.clickableViews;
        if (clickableViews != null) {
            for (WeakReference<View> reference : clickableViews) {
                View view = reference.get();
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
        } else {
            // Without clickable views, bind put the listener on the container, so the holder's
            // clearClickListeners is run on that container.
            ViewGroup container = holder.containerRef.get();
            if (container != null) {
                holder.clearClickListeners(container);
            }
        }
        this.viewHolder = null;
    }

    /**
     * When enabled, attaches the player once the video view's window is visible, then resumes a
     * prepared session or starts a new one if autoplay is on and the user has not paused. When
     * disabled, it pauses. A hidden window while playerState is 1 saves the position, stops, and
     * sets playerState 4 and detached. A missing view, a hidden window in another player state, or
     * no media view at child 1 falls through to stop.
     */
    public void togglePlayback(boolean isEnabled) {

        VideoState videoState = this.player;
        if (videoState == null) {
            return;
        }
        if (isEnabled) {
            VideoAdView videoView = videoState.getVideoAdView();
            if (videoView == null) {
                MyTargetLog.logDebug("Trying to play video in unregistered view");
            }
            else {
                int visibility = videoView.getWindowVisibility();
                if (visibility != View.VISIBLE) {
                    if(videoState.playerState == 1) {
                        PlaybackSession playbackSession = videoState.session;
                        if (playbackSession != null) {
                            videoState.savedPosition = playbackSession.getPosition();
                        }
                        videoState.stop();
                        videoState.playerState = 4;
                        videoState.attached = false;
                        videoState.onPaused();
                        return;
                    }
                }
                else {

                    // An attached player is left alone, which stops repeated visible callbacks
                    // from attaching again. The flag is cleared when the window hides during
                    // playback.
                    if(videoState.attached) {
                        return;
                    }
                    Context context = videoState.contextRef!=null? videoState.contextRef.get() : null;
                    if(context!=null) {
                        videoState.attach(videoView,context);
                    }
                    // attached is set even when the context is gone and attach was skipped.
                    videoState.attached = true;

                    // The playback surface is read from child index 1 of the video view; anything
                    // else there ends in stop.
                    View videoMediaSubView = videoView.getChildAt(1);
                    CardMediaView mediaView = videoMediaSubView instanceof CardMediaView ? ((CardMediaView) videoMediaSubView) : null;
                    if (mediaView != null) {
                        PlaybackSession playbackSession = videoState.session;
                        // A session that holds different video data is stopped before the player
                        // uses this view.
                        if (playbackSession != null && !videoState.videoData.equals(playbackSession.getVideoData())) {
                            videoState.stop();
                        }
                        if (!videoState.autoPlay) {
                            if (!videoState.hidePlayButton) {
                                videoView.getPlayButtonView().setVisibility(View.VISIBLE);
                            }
                            videoView.getProgressBarView().setVisibility(View.GONE);
                        }
                        if (videoState.autoPlay && !videoState.pausedByUser) {
                            playbackSession = videoState.session;
                            // A missing or unprepared session starts fresh. A prepared one gets
                            // the current surface, the stored dimensions and the player as its
                            // listener, then resumes.
                            if (playbackSession == null || !playbackSession.isPrepared()) {
                                videoState.startPlayback(mediaView, true);
                            }
                            else {
                                videoState.session.setVideoView(mediaView);
                                Dimensions bounds = videoState.dimensions;
                                mediaView.setVideoDimensions(bounds.width, bounds.height);
                                videoState.session.setListener(videoState);
                                videoState.session.resume();
                            }
                            videoState.onPlaybackStarted();
                        }
                        return;
                    }
                }
            }
            videoState.stop();
        }
        else {
            videoState.pause();
        }
    }

    /**
     * Example: a 640x360 image on first use gives 640x360. An image with width 0 gives 16x9 and
     * sets aspectRatioApplied, after which every image gives 16x9. A null image gives 0x0.
     */
    public final void setAspectRatio( VideoAdView videoView,  ImageData video) {
        if (video != null) {
            int width = video.width;
            int height = video.height;
            if ( !aspectRatioApplied && width > 0 && height > 0) {
                videoView.setPlaceholderSize(width, height);
            } else {
                videoView.setPlaceholderSize(16, 9);
                aspectRatioApplied = true;
            }
        }
        else {
            videoView.setPlaceholderSize(0, 0);
        }
    }

    /**
     * Only direct children are checked; returns the first EndCard found, or null.
     */
    public final EndCard findEndCardView( VideoAdView videoView) {
        for (int i = 0, size = videoView.getChildCount(); i < size; i++) {
            View view = videoView.getChildAt(i);
            if (view instanceof EndCard) {
                return (EndCard) view;
            }
        }
        return null;
    }

    /**
     * Only direct children are searched. The PromoCardSlider found is cast to CardSliderLayout, so
     * it must be one.
     */
    public final CardSliderLayout findPromoCardSlider( VideoAdView videoView) {
        if (!hasCards) {
            return null;
        }
        for (int i = 0; i < videoView.getChildCount(); i++) {
            View view = videoView.getChildAt(i);
            if (view instanceof PromoCardSlider) {
                return (CardSliderLayout) view;
            }
        }
        return null;
    }


    /**
     * The dialog ad reports to the player listener and keeps a weak reference to its dialog. If
     * show throws, the failure is logged, the dialog ad is released, and no exception escapes.
     */
    public void showVideoDialog( View clickedView,  PromoAd videoBanner) {

        VideoDialogAd dialogAd = new VideoDialogAd(videoBanner);
        dialogAd.listener = this.listener;
        Context context = clickedView.getContext();
        Dialog dialog = new VideoDialog(dialogAd, context);
        dialogAd.dialogRef = new WeakReference<>(dialog);
        try {
            dialog.show();
        }
        catch (Throwable th) {
            th.printStackTrace();
            MyTargetLog.logError("Unable to start video dialog! Check myTarget MediaAdView, maybe it was created with non-Activity context");
            dialogAd.release();
        }
    }

    //视频播放器监听器
    public interface PlayerListener extends View.OnClickListener, VideoDialogAd.DialogAdListener, VideoState.VideoStateListener, PromoCardSlider.PromoCardSliderListener {
    }

    /**
     * 视频对话框关闭监听器
     */

    public class DialogCloseListener implements CloseableDialog.DialogListener {
        @Override
        public void onClosedByUser(Context context) {
            AdSlot section = adSection;
            EventUtils.sendStats(section.statHolder.getStats("closedByUser"), context);
            VideoViewHolder viewHolder = VideoPromoController.this.viewHolder;
            View cardFace = viewHolder != null ? viewHolder.getCardFace() : null;
            VideoPromoController.this.visibilityTracker.stop();
            VideoPromoController.this.visibilityTracker.listener = null;
            VideoPromoController.this.togglePlayback(false);
            VideoPromoController.this.closedByUser = true;
            if (cardFace != null) {
                cardFace.setVisibility(View.INVISIBLE);
            }
        }
    }
}
