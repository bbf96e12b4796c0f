/*
 * Holds a table of layout sizes for this screen. The static block gives each size constant a
 * distinct integer key, from 0 up through 47, in declaration order. The constructor picks a factor
 * from the screen's smallest side in dp, and applyDimensions then writes every key's value
 * multiplied by that factor into sizes. Callers read values back with getSize and one of the
 * constants.
 */
package ad.vast;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;

public class ScreenSizeScaler {
    public static final int BANNER_HEIGHT;
    public static final int BANNER_WIDTH;
    public static final int BORDER_THIN;
    public static final int BORDER_WIDTH;
    public static final int BUTTON_HEIGHT;
    public static final int CARD_HEIGHT;
    public static final int CARD_WIDTH;
    public static final int CORNER_RADIUS;
    public static final int DIALOG_HEIGHT;
    public static final int DIALOG_WIDTH;
    public static final int DIVIDER_HEIGHT;
    public static final int FOCUS_WIDTH;
    public static final int GAP_MEDIUM;
    public static final int GAP_SMALL;
    public static final int ICON_SCALE;
    public static final int ICON_SIZE;
    public static final int IMAGE_PADDING;
    public static final int IMAGE_WIDTH;
    /**
     * Counter read only while the static block runs.
     */
    public static int nextKeyIndex;
    public static final int ITEM_HEIGHT;
    public static final int LINE_SPACING;
    public static final int LINE_WIDTH;
    public static final int MARGIN_MEDIUM;
    public static final int MARGIN_SMALL;
    public static final int MARGIN_TINY;
    public static final int MIN_LINES;
    public static final int OUTLINE_WIDTH;
    public static final int PADDING_MEDIUM;
    public static final int PADDING_SMALL;
    public static final int ROUND_RADIUS;
    public static final int SHADOW_OFFSET;
    public static final int SHADOW_RADIUS;
    public static final int SPACING_SMALL;
    public static final int SPACING_TINY;
    public static final int STROKE_WIDTH;
    public static final int TEXT_SIZE_BODY;
    public static final int TEXT_SIZE_BUTTON;
    public static final int TEXT_SIZE_CAPTION;
    public static final int TEXT_SIZE_DETAIL;
    public static final int TEXT_SIZE_FOOTER;
    public static final int TEXT_SIZE_HINT;
    public static final int TEXT_SIZE_LABEL;
    public static final int TEXT_SIZE_MENU;
    public static final int TEXT_SIZE_NOTE;
    public static final int TEXT_SIZE_SMALL;
    public static final int TEXT_SIZE_SUBTITLE;
    public static final int TEXT_SIZE_TAG;
    public static final int TEXT_SIZE_TITLE;
    public static final int TOUCH_SLOP;
    public final float density;
    /**
     * Maps each constant's key to its scaled pixel value.
     */
    public final SparseIntArray sizes = new SparseIntArray();

    static {
        ITEM_HEIGHT = ScreenSizeScaler.nextKey();
        STROKE_WIDTH = ScreenSizeScaler.nextKey();
        PADDING_SMALL = ScreenSizeScaler.nextKey();
        ICON_SCALE = ScreenSizeScaler.nextKey();
        TEXT_SIZE_BODY = ScreenSizeScaler.nextKey();
        PADDING_MEDIUM = ScreenSizeScaler.nextKey();
        SPACING_SMALL = ScreenSizeScaler.nextKey();
        SPACING_TINY = ScreenSizeScaler.nextKey();
        BORDER_THIN = ScreenSizeScaler.nextKey();
        BUTTON_HEIGHT = ScreenSizeScaler.nextKey();
        MARGIN_TINY = ScreenSizeScaler.nextKey();
        MARGIN_SMALL = ScreenSizeScaler.nextKey();
        CORNER_RADIUS = ScreenSizeScaler.nextKey();
        CARD_HEIGHT = ScreenSizeScaler.nextKey();
        CARD_WIDTH = ScreenSizeScaler.nextKey();
        TEXT_SIZE_TITLE = ScreenSizeScaler.nextKey();
        LINE_SPACING = ScreenSizeScaler.nextKey();
        TEXT_SIZE_SMALL = ScreenSizeScaler.nextKey();
        LINE_WIDTH = ScreenSizeScaler.nextKey();
        TEXT_SIZE_LABEL = ScreenSizeScaler.nextKey();
        MARGIN_MEDIUM = ScreenSizeScaler.nextKey();
        BORDER_WIDTH = ScreenSizeScaler.nextKey();
        MIN_LINES = ScreenSizeScaler.nextKey();
        ICON_SIZE = ScreenSizeScaler.nextKey();
        TEXT_SIZE_CAPTION = ScreenSizeScaler.nextKey();
        TEXT_SIZE_HINT = ScreenSizeScaler.nextKey();
        SHADOW_RADIUS = ScreenSizeScaler.nextKey();
        SHADOW_OFFSET = ScreenSizeScaler.nextKey();
        IMAGE_WIDTH = ScreenSizeScaler.nextKey();
        IMAGE_PADDING = ScreenSizeScaler.nextKey();
        OUTLINE_WIDTH = ScreenSizeScaler.nextKey();
        TEXT_SIZE_DETAIL = ScreenSizeScaler.nextKey();
        TEXT_SIZE_NOTE = ScreenSizeScaler.nextKey();
        FOCUS_WIDTH = ScreenSizeScaler.nextKey();
        TEXT_SIZE_FOOTER = ScreenSizeScaler.nextKey();
        TEXT_SIZE_SUBTITLE  = ScreenSizeScaler.nextKey();
        TEXT_SIZE_BUTTON = ScreenSizeScaler.nextKey();
        TEXT_SIZE_MENU = ScreenSizeScaler.nextKey();
        GAP_SMALL = ScreenSizeScaler.nextKey();
        GAP_MEDIUM = ScreenSizeScaler.nextKey();
        BANNER_HEIGHT = ScreenSizeScaler.nextKey();
        BANNER_WIDTH = ScreenSizeScaler.nextKey();
        DIALOG_WIDTH = ScreenSizeScaler.nextKey();
        DIALOG_HEIGHT = ScreenSizeScaler.nextKey();
        DIVIDER_HEIGHT = ScreenSizeScaler.nextKey();
        ROUND_RADIUS = ScreenSizeScaler.nextKey();
        TEXT_SIZE_TAG = ScreenSizeScaler.nextKey();
        TOUCH_SLOP = ScreenSizeScaler.nextKey();
        // The counter starts over once all keys are assigned
        nextKeyIndex = 0;
    }

    public ScreenSizeScaler(Context context) {
        float min_dp;
        DimensionHelper h = new DimensionHelper(context) ;

        DisplayMetrics dm = DimensionHelper.getDisplayMetrics(context);
        int w_px = dm.widthPixels;
        int h_px = dm.heightPixels;

        // When the display reports no usable size, a factor of 1 is used.
        if (h_px <= 0 || w_px <= 0) {
            density = 1;
            applyDimensions(h);
            return;

        }

        // The local density is the factor chosen here. It is stored in the field, and it is not
        // the display density.
        float density = 1;
        // For example, 1200 by 1920 px at density 2 is 600 by 960 dp. The smaller side, 600, gives
        // a factor of 1.2. A 720 dp side gives 2, and anything under 600 gives 1.
        min_dp = Math.min((float) w_px / dm.density, (float) h_px / dm.density);
        if (min_dp >= 720) {
            density = 2;
        } else if (min_dp >= 600) {
            density = 1.2f;
        }

        this.density = density;
        applyDimensions(h);
    }

    /**
     * Once the static block has reset the counter, a later call would return 0 again, which is the
     * key already held by ITEM_HEIGHT.
     */
    public static int nextKey() {
        return nextKeyIndex++;
    }

    public int getSize(int key) {
        // A key that was never written returns 0.
        return sizes.get(key);
    }

    public final void applyDimensions(DimensionHelper h) {
        // Every key from the static block is written exactly once here, so the order of these
        // calls does not matter. Some values go through h.scale first, and all of them are then
        // multiplied by the factor in putSize.
        putSize(ITEM_HEIGHT, h.scale(200));
        putSize(STROKE_WIDTH, h.scale(1));
        putSize(PADDING_SMALL, h.scale(4));
        putSize(ICON_SCALE, 1);
        putSize(TEXT_SIZE_BODY, 18);
        putSize(PADDING_MEDIUM, h.scale(16));
        putSize(SPACING_SMALL, h.scale(8));
        putSize(SPACING_TINY, h.scale(6));
        putSize(BORDER_THIN, h.scale(2));
        putSize(BUTTON_HEIGHT, h.scale(48));
        putSize(MARGIN_TINY, h.scale(6));
        putSize(MARGIN_SMALL, h.scale(6));
        putSize(CORNER_RADIUS, h.scale(14));
        putSize(CARD_HEIGHT, h.scale(20));
        putSize(CARD_WIDTH, h.scale(27));
        putSize(TEXT_SIZE_TITLE, 22);
        putSize(LINE_SPACING, 2);
        putSize(TEXT_SIZE_SMALL, 16);
        putSize(LINE_WIDTH, 3);
        putSize(TEXT_SIZE_LABEL, 16);
        putSize(MARGIN_MEDIUM, h.scale(6));
        putSize(BORDER_WIDTH, h.scale(2));
        putSize(MIN_LINES, 1);
        putSize(ICON_SIZE, h.scale(3));
        putSize(TEXT_SIZE_HINT, 16);
        putSize(TEXT_SIZE_TAG, 14);
        putSize(TEXT_SIZE_CAPTION, 1);
        putSize(SHADOW_RADIUS, 2);
        putSize(SHADOW_OFFSET, 2);
        putSize(IMAGE_WIDTH, h.scale(32));
        putSize(IMAGE_PADDING, h.scale(16));
        putSize(TEXT_SIZE_DETAIL, h.scale(2));
        putSize(TEXT_SIZE_NOTE, 16);
        putSize(TEXT_SIZE_FOOTER, 16);
        putSize(TEXT_SIZE_SUBTITLE, 2);
        putSize(TEXT_SIZE_BUTTON, 14);
        putSize(FOCUS_WIDTH, 22);
        putSize(GAP_MEDIUM, 16);
        putSize(BANNER_HEIGHT, 16);
        putSize(TEXT_SIZE_MENU, h.scale(4));
        putSize(GAP_SMALL, h.scale(8));
        putSize(BANNER_WIDTH, h.scale(100));
        putSize(DIALOG_WIDTH, h.scale(32));
        putSize(DIALOG_HEIGHT, h.scale(136));
        putSize(DIVIDER_HEIGHT, h.scale(156));
        putSize(OUTLINE_WIDTH, h.scale(24));
        putSize(ROUND_RADIUS, h.scale(10));
        putSize(TOUCH_SLOP, h.scale(40));
    }

    public final void putSize(int key, int dp) {
        float scaled = dp * density;
        // The result is cut down to an int. For example, 16 at factor 1.2 gives 19.2, which is
        // stored as 19.
        sizes.put(key, (int) scaled);
    }
}
