package ad.vast;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Turns dp into pixels for a screen. ScreenInfo holds the density last read from a context, for
 * views that size themselves before they have one.
 */
public class DimensionHelper {
    public final float density;

    public DimensionHelper(Context context) {
        density = getDisplayMetrics(context).density;
    }

    public int scale(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dp(int dp, Context context) {
        return new DimensionHelper(context).scale(dp);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenInfo.density = metrics.density;
        return metrics;
    }

    public static final class ScreenInfo {
        public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }
}
