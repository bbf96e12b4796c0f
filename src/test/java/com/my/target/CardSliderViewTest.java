/*
 * Lays out a SliderPresenter with five cards in a frame 300 px wide and checks, through
 * StatServer, that a card's start and show stats fire only once it is at least half on screen.
 * Scrolling to every card and back must report each card exactly once. A click on the first card's
 * call-to-action button must reach both the click listener and that card's click stat. Each card
 * has its own stat paths, so a hit can be traced to one card.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.media.ImageData;

@RunWith(RobolectricTestRunner.class)
public class CardSliderViewTest {

    @Test
    public void eachCardHalfOnScreenIsReportedOnceAndClicksArePassedOn() throws Exception {
        StatServer server = new StatServer();
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CardItem card = new CardItem();
            card.title = "Card " + i;
            card.image = new ImageData("https://cdn.test/" + i + ".png", 200, 100);
            card.image.value = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            server.add(card, "playbackStarted", "/started" + i);
            server.add(card, "show", "/show" + i);
            server.add(card, "click", "/click" + i);
            cards.add(card);
        }
        List<CardItem> clicked = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list's add method is the click callback, so clicked holds the cards in click order.
        SliderPresenter presenter = new SliderPresenter(activity, cards, clicked::add);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 300 px width is what makes the 200 px card width asserted below come out.
        root.addView(presenter.view, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        idle();

        // Cards are 0.7 * 300 - 10 = 200 px; the second one shows 90 px (45%), so only the first counts.
        RecyclerView recycler = presenter.view.slider.recyclerView;
        assertEquals(200, recycler.getChildAt(0).getWidth());
        assertEquals(1, server.hits("/started0"));
        assertEquals(1, server.hits("/show0"));
        assertEquals(0, server.hits("/show1"));

        // Scrolls one card at a time so each one in turn passes the half-visible mark.
        for (int position = 1; position < 5; position++) {
            recycler.smoothScrollToPosition(position);
            idle();
        }
        // Scrolling back to the first card must not report it a second time.
        recycler.smoothScrollToPosition(0);
        idle();
        for (int i = 0; i < 5; i++) {
            assertEquals("card " + i, 1, server.hits("/started" + i));
            assertEquals("card " + i, 1, server.hits("/show" + i));
        }

        ((CardItemLayout) recycler.findViewHolderForAdapterPosition(0).itemView).ctaButton.performClick();
        assertEquals(cards.subList(0, 1), clicked);
        assertEquals(1, server.hits("/click0"));
        server.stop();
    }

    private static void idle() {
        // Advances the main looper clock 2 s, so posted and delayed work such as visibility checks
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
