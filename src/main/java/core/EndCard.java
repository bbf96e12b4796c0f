package core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The card that a video view shows over itself after the video.
 */
public class EndCard extends FrameLayout {
    public EndCard(Context context) {
        super(context);
    }
}
