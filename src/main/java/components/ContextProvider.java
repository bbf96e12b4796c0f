/*
 * Makes a new UsageStore from the held context on every get() call, with no caching of its own.
 */
package components;

import android.content.Context;

import javax.inject.Provider;

import registry.UsageStore;

/** Builds the usage store of an application context. */
public final class ContextProvider implements Provider<UsageStore> {
    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public UsageStore get() {
        return new UsageStore(context);
    }
}
