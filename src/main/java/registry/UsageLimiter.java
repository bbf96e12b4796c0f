/*
 * Rate-limits events through a UsageStore provider, checking one event-type key and one shared
 * global key per call and folding both answers into a state code.
 */
package registry;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import components.ContextProvider;
import components.LazyProvider;
import javax.inject.Provider;

public class UsageLimiter implements UsageLimitApi {

    public static final int NONE;
    public Provider<UsageStore> store;

    static {
        NONE = 0;
    }

    public UsageLimiter(Context appContext, Set<Observer> subscribers) {
        // The store comes from a LazyProvider over a ContextProvider for the application context.
        Provider<UsageStore> storeProvider = new LazyProvider<>(new ContextProvider(appContext));
        // The executor is built but not kept.
        new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
        store = storeProvider;
    }

    /**
     * Both keys are tried with the same timestamp, each whether or not the other succeeds, and
     * only the global one is guarded by the store's lock. Both granted gives 4, only global gives
     * 3, only the event gives 2, and neither gives 1.
     */
    @Override
    public int getLimitState(String eventType) {
        long timeInMilliseconds = System.currentTimeMillis();

        boolean specificAcquired = store.get().tryAcquire(eventType, timeInMilliseconds);
        UsageStore globalStore = store.get();
        boolean globalAcquired;
        synchronized (globalStore) {
            globalAcquired = globalStore.tryAcquire("fire-global", timeInMilliseconds);
        }

        if (specificAcquired && globalAcquired) {
            return 4;
        } else if (globalAcquired) {
            return 3;
        } else if (specificAcquired) {
            return 2;
        } else {
            return 1;
        }
    }
}
