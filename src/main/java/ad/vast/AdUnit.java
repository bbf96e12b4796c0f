package ad.vast;

/** One ad to show, with its trackers and advertising label. */
public abstract class AdUnit {
    public String id;
    public String advertisingLabel;
    public final TrackerList trackerList = new TrackerList();
}
