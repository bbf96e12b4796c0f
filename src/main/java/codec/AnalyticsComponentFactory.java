package codec;

/** Builds a new {@link AnalyticsComponent} on every call. */
public final class AnalyticsComponentFactory implements ComponentProvider<AnalyticsComponent> {
    @Override
    public AnalyticsComponent get() {
        return new AnalyticsComponent();
    }
}
