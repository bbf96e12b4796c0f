package codec;

/** The component that {@link CachedProvider} shares. */
public final class AnalyticsComponent {
}
