/*
 * Process-wide provider of AnalyticsComponent that builds its delegate chain once in the
 * constructor, from a factory into a SingleProvider into a LazyProvider, and forwards each get
 * call to that chain.
 */
package codec;

import components.LazyProvider;

public final class CachedProvider implements ComponentProvider<AnalyticsComponent> {

    public static final CachedProvider INSTANCE = new CachedProvider();
    public final ComponentProvider<AnalyticsComponent> delegate;

    public CachedProvider() {
        AnalyticsComponentFactory factory = new AnalyticsComponentFactory();
        SingleProvider provider = new SingleProvider<>(factory);
        this.delegate = new LazyProvider<AnalyticsComponent>(provider);
    }

    @Override
    public AnalyticsComponent get() {
        return delegate.get();
    }
}
