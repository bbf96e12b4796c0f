/*
 * Drives VideoPromoController through a BannerSession under Robolectric. A fresh StatServer,
 * activity and vertical container are made before each test, and the server is stopped after it.
 * Binding into a visible container starts the 360p video, sends the started, show and card render
 * stats once, and calls the ad listener once. After that, container visibility pauses and resumes
 * playback at the saved position, and release drops the view holder and player session while
 * keeping the carousel's saved state. Without video, only the cards at least half on screen report
 * a show. Other tests cover cancelling a card image load on dispose, and leaving the fullscreen
 * VideoDialog by its close button or by back.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ad.media.ImageData;
import ad.media.VideoData;
import ads.Advertisement;
import core.CardSliderLayout;
import core.PromoCard;
import views.VideoAdView;

@RunWith(RobolectricTestRunner.class)
public class VideoPromoControllerTest {
    private StatServer server;
    private Activity activity;
    private LinearLayout container;
    /**
     * Counts calls to the ad listener, meaning how many times the ad was reported shown.
     */
    private int shows;

    @Before
    public void setUp() throws Exception {
        server = new StatServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(container);
        // The window manager's "app visible": Robolectric leaves the window's visibility GONE.
        ReflectionHelpers.callInstanceMethod(container.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a slot with a 10 s duration and started and show stats, optionally adds a 1080p and a
     * 360p video, and adds three cards with their own render and show paths; cardWidth sets the
     * width of the card images.
     */
    private BannerSession session(boolean withVideo, int cardWidth) {
        AdSlot slot = new AdSlot();
        slot.id = "promo";
        slot.duration = 10;
        slot.image = image(320, 180);
        server.add(slot, "playbackStarted", "/started");
        server.add(slot, "show", "/show");
        if (withVideo) {
            // Both sizes are offered; the assertions expect the 360p file to be picked.
            slot.videos.add(new VideoData("https://cdn.test/v1080.mp4", 1920, 1080));
            slot.videos.add(new VideoData("https://cdn.test/v360.mp4", 640, 360));
        }
        for (int i = 0; i < 3; i++) {
            PromoCard card = new PromoCard();
            card.image = image(cardWidth, 100);
            server.add(card, "render", "/render" + i);
            server.add(card, "show", "/card" + i);
            slot.cards.add(card);
        }
        Advertisement ad = new Advertisement();
        ad.listener = shown -> shows++;
        return new BannerSession(ad, slot, true);
    }

    private static ImageData image(int width, int height) {
        ImageData image = new ImageData("https://cdn.test/" + width + "x" + height + ".png", width, height);
        image.value = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return image;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void visibilityDrivesPlaybackAndReleaseKeepsTheCarouselState() throws Exception {
        BannerSession session = session(true, 100);
        VideoAdView videoView = new VideoAdView(activity);
        container.addView(videoView);
        CardSliderLayout slider = new CardSliderLayout(activity);
        container.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        VideoPromoController controller = session.controller;

        controller.bind(new VideoViewHolder(container, null));
        // 2300 ms of clock time, with the position asserted at 1800 to 2300 ms, allows up to 500
        // ms before playback starts.
        idle(2300);

        VideoState player = controller.player;
        assertEquals(1, controller.state);
        assertEquals(360, player.videoData.height);
        assertEquals(1, player.playerState);
        long position = player.session.getPosition();
        assertTrue("position " + position, position >= 1800 && position <= 2300);
        // An extra second lets the stat requests be queued before they are counted.
        idle(1000);
        assertEquals(1, server.hits("/started"));
        assertEquals(1, server.hits("/show"));
        assertEquals(1, shows);
        for (int i = 0; i < 3; i++) {
            assertEquals(1, server.hits("/render" + i));
        }

        container.setVisibility(View.INVISIBLE);
        // After 300 ms the pause has taken effect; the next 2 s must leave the position unchanged.
        idle(300);
        long paused = player.session.getPosition();
        idle(2000);
        assertEquals(2, player.playerState);
        assertEquals(paused, player.session.getPosition());
        assertEquals(paused, player.savedPosition);
        assertEquals(View.VISIBLE, videoView.getPlayButtonView().getVisibility());

        container.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(1, player.playerState);
        // At least 700 of the following 1000 ms must be played after resuming.
        assertTrue(player.session.getPosition() >= paused + 700);

        controller.release();
        assertNull(controller.viewHolder);
        assertNull(player.session);
        assertNotNull(controller.savedState);
        // Release detaches the adapter from the carousel.
        assertNull(slider.getAdapter());
        assertEquals(View.GONE, videoView.getPlayButtonView().getVisibility());
        // Releasing does not send the started stat again.
        assertEquals(1, server.hits("/started"));
    }

    @Test
    public void withoutVideoTheFirstViewableMomentReportsTheCardsHalfOnScreen() throws Exception {
        // With 210 px card images, only the first card is half on screen, so card1 must report
        // nothing.
        BannerSession session = session(false, 210);
        CardSliderLayout slider = new CardSliderLayout(activity);
        container.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));

        session.controller.bind(new VideoViewHolder(container, null));
        idle(1000);

        assertEquals(2, session.controller.state);
        assertEquals(1, server.hits("/started"));
        assertEquals(1, server.hits("/card0"));
        assertEquals(0, server.hits("/card1"));
        assertEquals(1, shows);
    }

    @Test
    public void disposingTheCarouselCancelsTheImageThatTheFirstCardStillLoads() {
        PromoCard card = new PromoCard();
        card.image = new ImageData("https://cdn.test/loading.png", 100, 100);
        CardSliderLayout slider = new CardSliderLayout(activity);
        // The card image has no bitmap, so it is still loading; measure and layout are done by
        // hand so the view holder exists.
        slider.setCards(java.util.Collections.singletonList(card));
        slider.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 300, 100);
        View media = ((CardPagerAdapter.CardViewHolder) slider.findViewHolderForAdapterPosition(0)).imageView;
        // pendingViews maps each view to the image still being loaded into it.
        assertSame(card.image, ImageLoader.pendingViews.get(media));

        slider.dispose();
        assertNull(ImageLoader.pendingViews.get(media));
    }

    @Test
    public void boundIntoAContainerOnScreenTheCardsOnScreenReportOnce() throws Exception {
        BannerSession session = session(false, 210);
        // The carousel is on screen before binding; the visible card must still be reported once
        // after the bind.
        container.addView(new CardSliderLayout(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        idle(100);

        session.controller.bind(new VideoViewHolder(container, null));
        idle(1000);

        assertEquals(1, server.hits("/card0"));
        assertEquals(0, server.hits("/card1"));
        assertEquals(1, shows);
    }

    @Test
    public void aClickOnTheVideoOpensItsDialogWhoseCloseComesBackToTheController() throws Exception {
        BannerSession session = session(true, 100);
        // The click stat is added after the session is built.
        server.add(session.banner, "click", "/click");
        VideoAdView videoView = new VideoAdView(activity);
        container.addView(videoView);
        VideoPromoController controller = session.controller;
        controller.bind(new VideoViewHolder(container, null));
        idle(1000);

        videoView.performClick();
        VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
        assertSame(controller.player, dialog.player);
        // Child 1 of the dialog content is the close label; luminance above 0.5 means a light text
        // colour.
        TextView close = (TextView) dialog.content.getChildAt(1);
        assertTrue(Color.luminance(close.getCurrentTextColor()) > 0.5f);
        close.performClick();
        assertTrue(controller.closedByUser);
        // Closing from the dialog hides the container, but a click on it still sends the click
        // stat.
        assertEquals(View.INVISIBLE, container.getVisibility());
        container.performClick();
        assertEquals(1, server.hits("/click"));
    }

    @Test
    public void backFromTheVideoDialogHandsThePlayerBackToTheInlineViewWhereItResumes() throws Exception {
        BannerSession session = session(true, 100);
        VideoAdView videoView = new VideoAdView(activity);
        container.addView(videoView);
        session.controller.bind(new VideoViewHolder(container, null));
        idle(1000);
        VideoState player = session.controller.player;

        videoView.performClick();
        VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
        idle(100);
        // After 100 ms in the dialog, its progress bar is hidden.
        assertEquals(View.GONE, dialog.videoView.getProgressBarView().getVisibility());
        dialog.onBackPressed();
        idle(0);
        // Back returns the same player to the inline view, which shows its play button.
        assertSame(videoView, player.getVideoAdView());
        assertEquals(View.VISIBLE, videoView.getPlayButtonView().getVisibility());

        container.setVisibility(View.INVISIBLE);
        idle(300);
        long paused = player.session.getPosition();
        container.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(1, player.playerState);
        assertTrue(player.session.getPosition() >= paused + 700);
        // After the pause and resume, the inline progress bar is hidden again.
        assertEquals(View.GONE, videoView.getProgressBarView().getVisibility());
    }
}
