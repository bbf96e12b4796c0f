/*
 * Binds a MediaAd into a BannerLayout inside a Robolectric activity, then checks the images, icon
 * margin, age label and companion visibility that BannerPresenter sets. Listener callbacks are
 * appended as strings to one list, so a single comparison checks both which calls happened and
 * their order. Clicks on the image, the close button and an item of the companion menu are passed
 * to the listener, and a second companion click brings up no new dialog. Switching to landscape
 * makes refreshImage show the second image. A second test binds with a listener that ignores every
 * call and checks that the icon counts as fully visible.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.media.ImageData;
import ad.vast.MediaAd;
import core.BannerLayout;

@RunWith(RobolectricTestRunner.class)
public class BannerPresenterTest {

    @Test
    public void bindBannerFillsTheLayoutAndPassesItsClicksOn() {
        MediaAd ad = new MediaAd();
        ad.image = image(320, 100);
        ad.secondImage = image(480, 100);
        ad.iconImage = image(48, 48);
        ad.ageRestrictions = "18+";
        ad.companion = new Companion();
        ad.companion.icon = image(20, 20);
        // Each item pairs a label with a URL; the test later picks index 1 and expects the Report
        // URL in the click event.
        ad.companion.items = Arrays.asList(new Companion.Item("Hide", "https://example.com/hide"),
                new Companion.Item("Report", "https://example.com/report"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerLayout layout = new BannerLayout(activity);
        activity.setContentView(layout);
        List<String> events = new ArrayList<>();
        BannerPresenter presenter = new BannerPresenter(layout, new Presenter.PresenterListener() {
            @Override
            public void onBind(MediaAd bound, BannerLayout view) {
                // "true true" means the listener got the same ad and layout objects by identity,
                // not equal copies.
                events.add("bind " + (bound == ad) + " " + (view == layout));
            }

            @Override
            public void onCloseClick() {
                events.add("close");
            }

            @Override
            public void onAdClick(MediaAd clicked, String url, Context context) {
                events.add("click " + url);
            }
        });

        presenter.bindBanner(ad);

        // The bitmaps are compared by identity, so the presenter must show the preloaded bitmap
        // rather than a reloaded one.
        assertSame(ad.image.getBitmap(), ((BitmapDrawable) layout.imageView.getDrawable()).getBitmap());
        assertSame(ad.iconImage.getBitmap(), layout.iconView.bitmap);
        // 48 px at density 1 plus 10 dp padding on each side.
        assertEquals(-68, layout.iconParams.leftMargin);
        assertEquals("18+", layout.ageView.getText().toString());
        assertEquals(View.VISIBLE, layout.companionView.getVisibility());
        assertEquals(Arrays.asList("bind true true"), events);

        // The image click reports "click null", so no URL goes with it, while the menu item click
        // below does carry its URL.
        layout.getImageView().performClick();
        layout.getCloseButton().performClick();
        layout.companionView.performClick();
        // The first companion click opens the menu; the second must not replace it, as the
        // identity check shows.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        layout.companionView.performClick();
        assertSame(menu, ShadowDialog.getLatestDialog());
        // Picks the second item ("Report"); idling the main looper runs any posted work before the
        // events are compared.
        shadowOf(menu).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bind true true", "click null", "close", "click https://example.com/report"), events);

        // With landscape qualifiers, refreshImage switches to the 480 px second image.
        RuntimeEnvironment.setQualifiers("+land");
        layout.refreshImage();
        assertSame(ad.secondImage.getBitmap(), ((BitmapDrawable) layout.imageView.getDrawable()).getBitmap());
    }

    @Test
    public void theBoundIconShowsOnTheBanner() {
        MediaAd ad = new MediaAd();
        ad.iconImage = image(48, 48);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerLayout layout = new BannerLayout(activity);
        activity.setContentView(layout);
        // A dynamic proxy whose every call does nothing and returns null.
        new BannerPresenter(layout, (Presenter.PresenterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Presenter.PresenterListener.class}, (proxy, method, args) -> null)).bindBanner(ad);
        // Runs posted layout work so the visibility reading below sees the icon laid out.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100, VisibilityTracker.getVisiblePercent(layout.iconView), 0);
    }

    /**
     * Sets the bitmap directly, so the image is already loaded; the width goes into the URL so
     * each image gets its own URL.
     */
    private static ImageData image(int width, int height) {
        ImageData image = new ImageData("https://cdn.test/" + width + ".png", width, height);
        image.value = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return image;
    }
}
