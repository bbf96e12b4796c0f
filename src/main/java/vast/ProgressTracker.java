package vast;

import ad.vast.EventTracker;

/** A tracker fired at a share of the playback: pointP percent, point seconds once the duration is known. */
public final class ProgressTracker extends EventTracker {
    public final float pointP;
    public float point = -1f;

    public ProgressTracker(String type, String value, float pointP) {
        super(type, value);
        this.pointP = pointP;
    }

    /** A copy placed on a creative of the given duration; a duration of 0 or less keeps its point. */
    public ProgressTracker forDuration(float duration) {
        ProgressTracker tracker = new ProgressTracker(type, value, pointP);
        tracker.point = duration > 0f ? duration * pointP / 100f : point;
        return tracker;
    }
}
