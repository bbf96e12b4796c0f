/*
 * Small view helpers: dp to pixels, a test tag, and a background whose colour follows the pressed
 * state.
 */
package core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import ad.vast.DimensionHelper;

public final class ViewUtils {
    public static int dpToPx(int dp, Context context) {
        return DimensionHelper.dp(dp, context);
    }

    /**
     * Names the view for UI tests.
     */
    public static void setTestTag(View view, String tag) {
        view.setTag(tag);
    }

    public static void setBackgroundColors(View view, int color, int pressedColor) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // The empty state set matches any state, so it must come after the pressed one, since
        // StateListDrawable uses the first match.
        background.addState(new int[0], new ColorDrawable(color));
        view.setBackground(background);
    }
}
