package registry;

/** A subscriber that the container hands to {@link UsageLimiter}. */
public interface Observer {
}
