package ad.vast;

import java.util.ArrayList;
import java.util.List;

import vast.ProgressTracker;

/** The trackers of an ad, a creative or a queued config. */
public final class TrackerList {
    public final ArrayList<EventTracker> trackers = new ArrayList<>();

    public void add(EventTracker tracker) {
        trackers.add(tracker);
    }

    public void addTrackers(List<EventTracker> list) {
        trackers.addAll(list);
    }

    /** Adds the other list's trackers, placing progress trackers on the given duration. */
    public void copyFrom(TrackerList other, float duration) {
        for (EventTracker tracker : other.trackers) {
            trackers.add(tracker instanceof ProgressTracker ? ((ProgressTracker) tracker).forDuration(duration) : tracker);
        }
    }

    public List<EventTracker> getByType(String type) {
        ArrayList<EventTracker> list = new ArrayList<>();
        for (EventTracker tracker : trackers) {
            if (type.equals(tracker.type)) {
                list.add(tracker);
            }
        }
        return list;
    }
}
