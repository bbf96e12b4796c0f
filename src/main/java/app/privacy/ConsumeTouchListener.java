package app.privacy;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
	/**
	 * Holds no state, so one shared instance can serve every view.
	 */
	public static final ConsumeTouchListener instance = new ConsumeTouchListener();

	// Swallows every touch so it does not reach the views underneath.
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
