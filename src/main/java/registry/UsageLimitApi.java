package registry;

/** Tells whether an event type, and any event at all, may fire now. */
public interface UsageLimitApi {
    int getLimitState(String eventType);
}
