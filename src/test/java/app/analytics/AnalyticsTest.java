/*
 * Robolectric tests of the analytics start logic, read through the events list held by the
 * FirebaseAnalytics instance and through AnalDataStore's preferences. start() sets Analytics'
 * static context, store and initialized flag, as an activity start does. Events and saved counts
 * arrive from background coroutines, so await and awaitSaved poll for them. Tests rewrite the
 * stored times with write and call start() again to play later starts.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.ui.AppSettings;
import coroutines.CoroutineLauncher;
import dispatchers.AppDispatchers;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import scopes.CoroutineScopes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(context).events;

    @Before
    public void setUp() {
        // The list belongs to the FirebaseAnalytics instance, not to the test, so it is emptied
        // before each test.
        events.clear();
        AppSettings.load(context);
        Analytics.currentScreen = "Game";
    }

    /** What MainActivity.onCreate does at each start. */
    private AnalDataStore start() {
        Analytics.context = context;
        Analytics.analDataStore = new AnalDataStore(context);
        Analytics.initialized = true;
        return Analytics.analDataStore;
    }

    @Test
    public void buttonEventLaunchedAsJavaDoesIsCountedAndLogged() throws Exception {
        AnalDataStore store = start();
        await("ev_session_start");
        AppSettings.openSoundTracks[2][1] = true;

        // Launches the task through the launcher's full Java-visible signature, on a scope built
        // from the background dispatcher, the way Java callers do.
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendBtnToggleClapTask("Game", null), 3, null);

        Bundle params = await("btn_toggle_clap");
        assertEquals("1", params.getString("count"));
        assertEquals("Game", params.getString("screen_name"));
        assertEquals("1", params.getString("session_number"));
        assertEquals("1", params.getString("sound_number"));
        // The count is saved after the event is logged, so it is polled rather than read once.
        assertEquals(Integer.valueOf(1), awaitSaved(store, "COUNT_BTN_TOGGLE_CLAP", 1));
    }

    @Test
    public void firstStartThenSessionAndRetentionFollowTheStoredTimes() throws Exception {
        AnalDataStore store = start();
        assertEquals("1", await("ev_first_open").getString("count"));
        assertEquals("1", await("ev_session_start").getString("session_number"));
        assertNotNull(await("v6_15"));
        Preferences saved = read(store);
        assertEquals(Integer.valueOf(1), saved.get(PreferencesKeys.intKey("session_number")));
        // The next starts load the count that the background save writes.
        assertEquals(Integer.valueOf(1), awaitSaved(store, "COUNT_EV_SESSION_START", 1));
        // first_start_time is written at this first start, so it lies within the last minute.
        assertTrue(System.currentTimeMillis() - saved.get(PreferencesKeys.longKey("first_start_time")) < MINUTE);

        // A start a minute after the last one, 30 hours after install: same session, retention.
        long now = System.currentTimeMillis();
        // Both times are written through the same store before start(), so the new AnalDataStore
        // built there reads them.
        write(store, p -> {
            p.set(PreferencesKeys.longKey("first_start_time"), now - 30 * HOUR);
            p.set(PreferencesKeys.longKey("last_session_time"), now - MINUTE);
        });
        events.clear();
        start();
        assertEquals("1", await("ev_retention").getString("session_number"));
        assertFalse(names().contains("ev_session_start"));

        // Six minutes after the last one: a new session, and no retention past the first session.
        write(store, p -> p.set(PreferencesKeys.longKey("last_session_time"), now - 6 * MINUTE));
        events.clear();
        start();
        Bundle session = await("ev_session_start");
        assertEquals("2", session.getString("session_number"));
        assertEquals("2", session.getString("count"));
        // Gives any late event time to be logged before the list is compared exactly.
        Thread.sleep(200);
        assertEquals(List.of("ev_session_start"), names());
    }

    private Bundle await(String name) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, holding the list's lock while scanning
        // because events are added from other threads. A null bundle comes back as an empty one,
        // so callers can call getString.
        for (int i = 0; i < 500; i++) {
            synchronized (events) {
                for (Map.Entry<String, Bundle> event : events) {
                    if (event.getKey().equals(name)) return event.getValue() == null ? new Bundle() : event.getValue();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(name + " not logged; logged: " + names());
    }

    private List<String> names() {
        synchronized (events) {
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, Bundle> event : events) names.add(event.getKey());
            return names;
        }
    }

    /** The stored count of a key once it is the expected one, or after 2 s. */
    private static Integer awaitSaved(AnalDataStore store, String key, int expected) throws InterruptedException {
        // Tries up to 200 times at 10 ms. On timeout it still returns the stored value, so the
        // caller's equals shows what was actually saved.
        for (int i = 0; i < 200 && !Integer.valueOf(expected).equals(read(store).get(PreferencesKeys.intKey(key))); i++) {
            Thread.sleep(10);
        }
        return read(store).get(PreferencesKeys.intKey(key));
    }

    private static Preferences read(AnalDataStore store) throws InterruptedException {
        // Blocks the test thread until the store's data flow yields its first, current snapshot.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(store.getDataStore().getData(), c));
    }

    private static void write(AnalDataStore store, Consumer<MutablePreferences> change) throws InterruptedException {
        // edit applies the change and suspends until it is written; runBlocking makes the write
        // finish before the next start().
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> PreferencesKt.edit(store.getDataStore(), (p, c2) -> {
            change.accept(p);
            return Unit.INSTANCE;
        }, c));
    }
}
