/*
 * Drives MainActivity under Robolectric through its start sequence (splash, policy, sale dialog,
 * home) and checks the VIP sale dialog, the store screen, the no-ads button and a start with a
 * stored purchase. Before each test, freshStart resets the static settings and ad counters. The
 * tests then use start or home to reach a screen, tap to click a view by id and run the looper,
 * and await to poll for billing results that arrive from other threads. Purchase outcomes are read
 * back from log lines under the "Billing" tag, so unpaidAnswers counts each answer that carried
 * the USER_CANCELED code.
 */
package find.my.phone.by.clapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.sale.VipSaleDialog;
import app.ui.AppSettings;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

/** Store, VIP sale, no-ads button and premium start, from the app's own start and screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndSaleTest {

    /**
     * These are static fields, so they keep their values between tests in one process; each test
     * starts from the same values.
     */
    @Before
    public void freshStart() {
        AppSettings.load(RuntimeEnvironment.getApplication());
        AppSettings.rewardWatchCount = 0;
        AppSettings.gameScreen = 1;
        AdManager.pendingShows = 0;
        BillingClient.setOwnedForTest();
    }

    /** Runs the main looper for a bounded stretch of time (home screens animate without end). */
    private static void run(long millis) {
        // idleFor moves the looper's clock forward by exactly this span and runs every task that
        // falls due in it, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Billing answers from coroutine threads: waits a bounded while for the condition. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep plus 10 ms of looper time, about 5 s of real time.
        // Running the looper each round delivers results that billing threads post back to the
        // main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            run(10);
        }
        // The condition is checked once more after the loop, so running out of rounds fails with
        // "timed out" instead of passing.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Purchases that the billing stand-in answered unpaid (the repository logs the answer). */
    private static int unpaidAnswers() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing")) {
            // The message must match exactly and embeds the numeric USER_CANCELED code, so each
            // cancelled purchase answer adds one.
            if (item.msg.equals("billing stand-in: response " + BillingClient.BillingResponseCode.USER_CANCELED)) count++;
        }
        return count;
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume and its first layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 8 s of looper time, so the delayed screen changes of the start sequence have run before
        // a test looks for a fragment.
        run(8000);
        return activity;
    }

    private static Fragment shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but is hidden fails too; the tag doubles as the failure message.
        assertTrue(tag, fragment != null && fragment.isVisible());
        return fragment;
    }

    private static void tap(Fragment fragment, int id) {
        // getView() is only set once the fragment's view exists, so callers pass a fragment
        // already checked by shown; 100 ms of looper time runs the click's follow-up work.
        fragment.getView().findViewById(id).performClick();
        run(100);
    }

    /** A later start, policy accepted: splash, the sale, skipped, then home. */
    private static MainActivity home() {
        // commit() writes synchronously, so the start that follows already reads the accepted
        // policy and shows the Sale dialog instead of the Policy screen.
        AppSettings.prefs.edit().putBoolean("PrivacyPoliticsApplied", true).commit();
        MainActivity activity = start();
        // Dismissing the sale with btnNo is what brings up the Game screen checked next.
        tap(shown(activity, "Sale"), R.id.btnNo);
        shown(activity, "Game");
        return activity;
    }

    @Test
    public void firstStartSaleWaitsForThePriceCachesItAndBuyComesBackUnpaid() throws Exception {
        // Holds every Default-dispatcher thread so the billing connection (launched there) waits:
        // the store has not answered yet.
        CountDownLatch store = new CountDownLatch(1);
        // The Default dispatcher has max(2, cores) threads, and one blocking task per thread parks
        // all of them on the latch. Billing work queued there cannot start until countDown; on 8
        // cores that is 8 tasks, on 1 core 2.
        for (int i = Math.max(2, Runtime.getRuntime().availableProcessors()); i > 0; i--) {
            Dispatchers.getDefault().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                try {
                    store.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        MainActivity activity;
        VipSaleDialog sale;
        // The finally releases the latch even when an assertion fails, so the dispatcher threads
        // are not left blocked for later tests in the process.
        try {
            activity = start();
            tap(shown(activity, "Policy"), R.id.buttonAccept);
            sale = (VipSaleDialog) shown(activity, "Sale");
            // A visible progress bar means no price has arrived yet.
            assertEquals(View.VISIBLE, sale.progressBar.getVisibility());
            tap(sale, R.id.btnBuy);
            // Buying before the store has answered shows the connecting_error toast instead of
            // starting a purchase.
            assertEquals(activity.getString(R.string.connecting_error), ShadowToast.getTextOfLatestToast());
        } finally {
            store.countDown();
        }
        // Once released, the billing work runs, and sku is set when product details reach the
        // dialog.
        await(() -> sale.sku != null);
        assertEquals("$2.99", sale.priceText.getText().toString());
        assertEquals(View.VISIBLE, sale.priceText.getVisibility());
        assertEquals(View.GONE, sale.progressBar.getVisibility());
        // The shown price is also cached in preferences under "vip_price".
        assertEquals("$2.99", AppSettings.prefs.getString("vip_price", null));
        // Zero here proves the earlier tap never reached billing.
        assertEquals(0, unpaidAnswers());

        // Now that sku is loaded, the tap starts a purchase; it is answered cancelled, so premium
        // stays off and the Game screen is visible afterwards.
        tap(sale, R.id.btnBuy);
        assertEquals(1, unpaidAnswers());
        assertFalse(activity.appViewModel.premiumActive.getValue());
        shown(activity, "Game");
    }

    @Test
    public void storeShowsTheCatalogueProductAndATapComesBackUnpaid() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.navigation_settings).performClick();
        run(100);
        shown(activity, "Settings");
        // setSelectedItemId switches the screen as a tap on the store item would, and the title
        // view changes with it.
        activity.bottomNav.setSelectedItemId(R.id.navigation_store);
        run(100);
        StoreFragment store = (StoreFragment) shown(activity, "Store");
        // The catalogue arrives asynchronously, so the test waits until a product is selected.
        await(() -> store.selectedSku != null);
        assertEquals(activity.getString(R.string.store), activity.titleView.getText().toString());
        assertEquals("VIP", store.titleView.getText().toString());
        assertEquals("No ads and every feature, sound and skin unlocked.", store.descriptionView.getText().toString());
        assertEquals("$2.99", store.priceView.getText().toString());
        assertEquals(View.GONE, store.loadingBar.getVisibility());
        assertEquals(View.GONE, store.statusIcon.getVisibility());

        // The price view itself is the buy control; a cancelled answer leaves premium off and the
        // price still shown.
        store.priceView.performClick();
        run(100);
        assertEquals(1, unpaidAnswers());
        assertFalse(store.storeModel.premiumActive.getValue());
        assertEquals(View.VISIBLE, store.priceView.getVisibility());
    }

    @Test
    public void noAdsButtonBuysTheNoAdsAndRewardedProduct() throws Exception {
        MainActivity activity = home();
        // Without product details the button would have nothing to buy, so the test waits for them
        // first.
        await(() -> activity.appViewModel.billing.getSkuDetails() != null);
        View noAds = activity.findViewById(R.id.buttonNoAds);
        assertEquals(View.VISIBLE, noAds.getVisibility());
        noAds.performClick();
        run(100);
        // One cancelled answer shows the button launched a purchase of "clap.noadsandrewarded".
        assertEquals(1, unpaidAnswers());

        // Without that product in billing's answer the button buys nothing else.
        List<SkuDetails> others = new ArrayList<>();
        for (SkuDetails details : activity.appViewModel.billing.getSkuDetails()) {
            if (!details.getSku().equals("clap.noadsandrewarded")) others.add(details);
        }
        // The details list without "clap.noadsandrewarded" replaces billing's live value; the
        // count then stays at 1, so the button does not fall back to another product.
        activity.appViewModel.billing.getSkuDetailsLiveData().setValue(others);
        noAds.performClick();
        run(100);
        assertEquals(1, unpaidAnswers());
    }

    @Test
    public void storedPurchaseStartsAsPremiumWithoutAds() {
        // A stored "BuyAds" of 1 marks a purchase. The counter is set to ACTIONS_PER_INTERSTITIAL
        // rather than 0, so the missing ads below cannot come from a low counter.
        AppSettings.prefs.edit().putInt("BuyAds", 1).commit();
        AdManager.pendingShows = AdManager.ACTIONS_PER_INTERSTITIAL;
        MainActivity activity = start();
        // With a stored purchase no Splash fragment is added at all.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Splash"));
        tap(shown(activity, "Policy"), R.id.buttonAccept);
        shown(activity, "Game");
        // The banner and no-ads button are gone and neither ad is held, so premium removes every
        // ad path checked here.
        assertEquals(View.GONE, activity.adManager.bannerView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonNoAds).getVisibility());
        assertNull(activity.adManager.interstitialAd);
        assertNull(activity.adManager.rewardedAd);

        // Next start, policy accepted: home at once.
        MainActivity next = start();
        // The second activity runs in the same process with the same preferences, so the purchase
        // and the accepted policy carry over.
        shown(next, "Game");
        assertNull(next.getSupportFragmentManager().findFragmentByTag("Splash"));
        assertEquals(View.GONE, next.adManager.bannerView.getVisibility());
    }
}
