/*
 * Robolectric tests of BillingViewModel against a BillingClient whose owned purchases
 * setOwnedForTest sets and the After method clears. connectedModel observes priceData, then polls
 * until a price arrives. await sleeps and idles the main looper, because the billing work runs on
 * coroutine threads and posts results back. The tests cover the published catalogue, a purchase
 * that comes back unpaid, an owned purchase with an invalid signature, and how stored flags set
 * premiumActive.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import billing.BillingRepository;
import find.my.phone.by.clapping.MainActivity;
import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class BillingViewModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadSettings() {
        AppSettings.load(app);
    }

    @After
    public void ownNothing() {
        // Called with no skus, it leaves nothing owned, so one test's purchases do not carry into
        // the next.
        BillingClient.setOwnedForTest();
    }

    /** Runs the main looper until the condition holds; the billing work runs on coroutine threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private BillingViewModel connectedModel() throws InterruptedException {
        BillingViewModel model = new BillingViewModel(app);
        // The empty observer keeps priceData active while the test polls its value.
        model.priceData.observeForever(details -> { });
        await(() -> model.priceData.getValue() != null);
        return model;
    }

    @Test
    public void connectsAndPublishesTheCatalogueOfTheInAppProducts() throws Exception {
        BillingViewModel model = connectedModel();
        SkuDetails vip = model.priceData.getValue();
        assertEquals("clap.noadsandrewarded", vip.getSku());
        assertEquals("$2.99", vip.getPrice());
        Set<String> described = new HashSet<>();
        for (SkuDetails details : model.billing.getSkuDetails()) described.add(details.getSku());
        // Details are published for every in-app sku of the repository, with none missing and none
        // extra.
        assertEquals(new HashSet<>(BillingRepository.Companion.getInAppSkus()), described);
        assertFalse(model.premiumActive.getValue());
    }

    @Test
    public void purchaseComesBackUnpaid() throws Exception {
        BillingViewModel model = connectedModel();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        model.purchase(activity, model.priceData.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        // After the unpaid flow, querying owned in-app purchases finds none, and no purchase flag
        // is stored.
        assertTrue(model.billing.playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        assertFalse(model.premiumActive.getValue());
        assertFalse(AppSettings.prefs.contains("BuyAdsAndRewarded"));
    }

    @Test
    public void ownedPurchaseAtStartIsRefusedWithNoUncaughtExceptionNeitherAcknowledgedNorGranted() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Failures on coroutine threads go to the default handler rather than to the test thread,
        // so they are collected here and asserted empty; finally restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            BillingClient.setOwnedForTest("clap.noadsandrewarded");
            BillingViewModel model = Robolectric.buildActivity(MainActivity.class).setup().get().appViewModel;
            model.priceData.observeForever(details -> { });
            await(() -> model.priceData.getValue() != null);
            BillingClient client = model.billing.playStoreBillingClient;
            List<Purchase> owned = client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            // Calling processPurchases on the owned set gives a Job the test can wait on.
            Job job = model.billing.processPurchases(new HashSet<>(owned));
            await(job::isCompleted);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), uncaught);
            // The job completed without being cancelled, so refusing the purchase ended its work
            // normally rather than through an exception.
            assertFalse(job.isCancelled());
            assertFalse(model.billing.isSignatureValid(owned.get(0)));
            assertFalse(owned.get(0).isAcknowledged());
            assertFalse(model.premiumActive.getValue());
            assertEquals(0, AppSettings.prefs.getInt("BuyAdsAndRewarded", 0));
            assertFalse(AppSettings.themeUnlocked);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void premiumComesFromAnyStoredPurchaseFlag() {
        for (String flag : new String[] {"BuyAds", "BuyRewarded", "BuyAdsAndRewarded", "Premium"}) {
            // commit writes synchronously, so the model built next reads the flag. clear stops
            // flags from earlier rounds from carrying over.
            AppSettings.prefs.edit().clear().putInt(flag, 1).commit();
            assertTrue(flag, new BillingViewModel(app).premiumActive.getValue());
        }
        // A flag stored as 0 does not make premium active.
        AppSettings.prefs.edit().clear().putInt("Premium", 0).commit();
        assertFalse(new BillingViewModel(app).premiumActive.getValue());
    }
}
