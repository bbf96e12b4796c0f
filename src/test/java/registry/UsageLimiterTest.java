/*
 * Builds the usage limiter through ServiceFactory and checks the codes getLimitState returns for
 * the keys "start" and "clap" as calls repeat. It then backdates the stored global firing time by
 * one PERIOD_MILLIS to show that the global key can fire again in a new period.
 */
package registry;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import components.RestrictedContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageLimiterTest {
    @Test
    public void limitStatePerTypeAndGlobalAsTimePasses() {
        Context context = RuntimeEnvironment.getApplication();
        UsageLimitApi limiter = (UsageLimitApi) ServiceFactory.INSTANCE.create(new RestrictedContainer(context));

        // The first call for "start" returns 4 and a repeat returns 1.
        assertEquals(4, limiter.getLimitState("start"));
        assertEquals(1, limiter.getLimitState("start"));
        // Another key, "clap", still returns 2 after "start" has fired.
        assertEquals(2, limiter.getLimitState("clap"));

        // A day after the last global firing, only the global key may fire again.
        SharedPreferences prefs = context.getSharedPreferences(UsageStore.PREFS_NAME, Context.MODE_PRIVATE);
        // Stores a firing time exactly PERIOD_MILLIS before now, the boundary at which the period
        // counts as over.
        prefs.edit().putLong("fire-global", System.currentTimeMillis() - UsageStore.PERIOD_MILLIS).commit();
        assertEquals(3, limiter.getLimitState("start"));
        assertEquals(1, limiter.getLimitState("start"));
    }
}
