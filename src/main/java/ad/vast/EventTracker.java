package ad.vast;

/** A tracking URL fired on an event of its type (impression, click, start ...). */
public class EventTracker {
    public final String type;
    /** The URL. */
    public final String value;

    public EventTracker(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
