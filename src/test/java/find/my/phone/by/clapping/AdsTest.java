/*
 * Drives MainActivity under Robolectric through reward unlocks, the two-watch reward sale and
 * interstitial pacing, then checks views, the "settings" shared preferences and AdManager's static
 * fields after each step. Every UI action is followed by draining the main looper, so posted
 * fragment transactions and ad callbacks finish before an assertion runs. restart() destroys the
 * current activity and builds a fresh one against the same preferences, so anything that survives
 * it was persisted or kept in statics. Each test must call start() before anything else, because
 * both tearDown and the helpers use the controller and activity it sets.
 */
package find.my.phone.by.clapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppSettings;
import fullscreen.FullScreenAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Rewards unlock and stay unlocked, the reward sale, interstitial pacing. The
 * stand-in ads load at once and a shown rewarded ad reports the reward earned.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The same private "settings" file the app reads; tests seed it before start() to skip the
     * policy screen or to mark ads as bought.
     */
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // pendingShows is static and outlives a test in the same JVM; zeroing it keeps
        // interstitial pacing independent of test order.
        AdManager.pendingShows = 0;
    }

    /** The activity's receivers stay in LocalBroadcastManager's singleton unless it is destroyed. */
    @After
    public void tearDown() {
        // Relies on start() having run; without it the controller is null here.
        controller.pause().stop().destroy();
    }

    @Test
    public void rewardsUnlockEachLockedKindAndARestartKeepsThem() {
        start();
        home();
        // One click on a locked button unlocks it; no confirmation step follows before the lock
        // icons are GONE.
        click(R.id.buttonFlashlight);
        click(R.id.buttonVibration);
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockFlashlight).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockVibration).getVisibility());
        click(R.id.btnSoundSearch);
        tap(1);            // locked category
        tap(0);            // the open category 0 shows its sounds
        tap(1);            // its locked second sound
        // The theme button and the flashlight row 1 and vibration row 2 on their chooser screens
        // are the remaining locked items opened by reward.
        settings();
        click(R.id.buttonTheme);
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockTheme).getVisibility());
        click(R.id.panelChooseFlashlight);
        tap(1);
        back();
        click(R.id.panelChooseVibration);
        tap(2);

        // After a restart only persisted state can keep these open; "none" means the row image is
        // hidden, neither a check nor a lock.
        restart();
        home();
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockFlashlight).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockVibration).getVisibility());
        click(R.id.btnSoundSearch);
        assertEquals("none", mark(1));
        tap(0);
        assertEquals("none", mark(1));
        settings();
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockTheme).getVisibility());
        click(R.id.panelChooseFlashlight);
        assertEquals("none", mark(1));
        back();
        click(R.id.panelChooseVibration);
        assertEquals("none", mark(2));
    }

    @Test
    public void skippedSaleOffersTheRewardSaleAndTwoWatchesEndTheAds() {
        // With the policy already accepted, the start goes from the splash straight to the sale
        // offer that skipSale() expects.
        prefs.edit().putBoolean("PrivacyPoliticsApplied", true).commit();
        start();
        skipSale();
        View banner = activity.adManager.bannerView;
        assertEquals(View.VISIBLE, banner.getVisibility());
        DialogFragment sale = dialog("RewardSale");
        TextView count = sale.requireView().findViewById(R.id.txtWatchCount);
        // The counter starts at 0 of 2: the sale needs two rewarded watches.
        assertEquals(activity.getString(R.string.watch) + " (0/2)", count.getText().toString());

        // The first watch only advances the count to 1/2; the banner stays and no thanks dialog
        // appears yet.
        sale.requireView().findViewById(R.id.btnBuy).performClick();
        idle();
        assertEquals(activity.getString(R.string.watch) + " (1/2)", count.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ThanksSale"));

        // The second watch completes the sale: the offer is dismissed, the banner is hidden,
        // RewardWatchCount is stored as 2 and the thanks dialog shows.
        sale.requireView().findViewById(R.id.btnBuy).performClick();
        idle();
        assertFalse(sale.isAdded());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, prefs.getInt("RewardWatchCount", 0));
        dialog("ThanksSale").requireView().findViewById(R.id.btnBuy).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ThanksSale"));

        // Ads-free from now on: no banner, no interstitial and no second offer at the next start.
        AdManager.pendingShows = 5;
        restart();
        skipSale();
        assertEquals(View.GONE, activity.adManager.bannerView.getVisibility());
        // pendingShows still at 5 shows that no interstitial was counted or shown after the
        // purchase.
        assertEquals(5, AdManager.pendingShows);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RewardSale"));
    }

    @Test
    public void interstitialComesBetweenScreensFromTheThirdActionAndNeverForPremium() {
        start();
        home();
        settings();
        // Two switch clicks and one screen change leave pendingShows at 2 and the loaded ad
        // unused; a third switch click makes the next screen change show it.
        click(R.id.switchDoubleClap);
        click(R.id.switchDoubleClap);
        // Kept to compare identity later: a new object means the shown ad was replaced by a fresh
        // load.
        FullScreenAd loaded = activity.adManager.interstitialAd;
        assertNotNull(loaded);
        click(R.id.panelChooseFlashlight);
        assertTrue(activity.findFragment("Flash") != null);
        assertSame(loaded, activity.adManager.interstitialAd);
        assertEquals(2, AdManager.pendingShows);

        back();
        click(R.id.switchDoubleClap);
        click(R.id.panelChooseFlashlight);
        assertTrue(activity.findFragment("Flash") != null);
        // Shown: the count starts again and the next interstitial is loaded.
        assertEquals(0, AdManager.pendingShows);
        assertNotNull(activity.adManager.interstitialAd);
        assertNotSame(loaded, activity.adManager.interstitialAd);

        // BuyAdsAndRewarded set to 1 marks ads as bought; with the policy accepted the restart
        // lands on Game.
        prefs.edit().putInt("BuyAdsAndRewarded", 1).putBoolean("PrivacyPoliticsApplied", true).commit();
        restart();
        assertTrue(activity.findFragment("Game") != null);
        assertEquals(View.GONE, activity.adManager.bannerView.getVisibility());
        // A count of 5 would otherwise be past the pacing threshold; it stays at 5 and no
        // interstitial is even loaded.
        AdManager.pendingShows = 5;
        settings();
        click(R.id.panelChooseFlashlight);
        assertTrue(activity.findFragment("Flash") != null);
        assertEquals(5, AdManager.pendingShows);
        assertNull(activity.adManager.interstitialAd);
    }

    private void start() {
        // setup() runs create, start and resume; idle() then drains work those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    private void home() {
        // Sets the navigation state directly, skipping the splash, policy and sale screens.
        activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME_FIRST);
        idle();
    }

    private void settings() {
        // Going through the bottom bar's selected item fires its listener, as a user tap would.
        activity.bottomNav.setSelectedItemId(R.id.navigation_settings);
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** The splash ends once its interstitial has loaded; the sale offer follows; skip it. */
    private void skipSale() {
        // 300 ms of looper time lets the splash's delayed steps run; the next assertion fails at
        // once if the sale screen has not appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findFragment("Sale") != null);
        click(R.id.btnNo);
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a dialog that is not showing is named; a missing
        // fragment throws NullPointerException instead.
        assertTrue(tag, dialog.requireDialog().isShowing());
        return dialog;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a row of the shown list. */
    private void tap(int position) {
        row(position).performClick();
        idle();
    }

    /** A row of the shown list, laid out tall enough for every row. */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        // With no item animator, adapter changes are applied at once instead of through animations
        // that the looper would have to run.
        list.setItemAnimator(null);
        // An exact 1080 by 6000 measure and layout binds every row;
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "check", "lock" (the row's default image) or "none". */
    private String mark(int position) {
        ImageView image = row(position).findViewById(R.id.image);
        if (image.getVisibility() != View.VISIBLE) return "none";
        // Any drawable not created from ic_accept counts as "lock".
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_accept ? "check" : "lock";
    }
}
