/*
 * Draws a bitmap inside a fixed padding and works as a push button. setBitmap works out the drawn
 * size from the bitmap and screen density and sets the view's measured size directly. onMeasure
 * keeps that size, so parent constraints do not change it. onTouchEvent tints the bitmap while it
 * is pressed and clicks only when the finger lifts inside the view.
 */
package ad.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class BitmapButtonView extends View {
    public final ColorFilter pressedFilter;
    public final Paint paint = new Paint();
    public final Rect bounds;
    public Bitmap bitmap;
    public int bitmapHeight;
    public int bitmapWidth;
    public final float scale;
    public final int padding;

    public BitmapButtonView(Context context) {
        super(context);
        setFilterBitmap(paint);
        scale = DimensionHelper.ScreenInfo.density;
        padding = DimensionHelper.dp(10, context);
        this.bounds = new Rect();
        // The filter is put on the paint on touch down and removed on release or cancel.
        this.pressedFilter = new LightingColorFilter(-3355444, 1);
    }

    private static void setFilterBitmap(Paint paint) {
        paint.setFilterBitmap(true);
    }

    public void setBitmap(Bitmap bitmap, boolean isInt) {
        int bw, bh;
        // With isInt set, the bitmap is taken as made for double density. For example, at density
        // 3, s is 2 and a 90 px wide bitmap is drawn (90 / 2) * 3 = 135 px wide. At density 1, s
        // is 1 and it stays 90.
        float s = (scale > 1.0F) ? 2.0F : 1.0F;

        bitmap = this.bitmap = bitmap;

        this.bitmapWidth =
                this.bitmap != null ?
                        isInt ?
                                (int) ((bitmap.getWidth() / s) * scale)
                                : bitmap.getWidth()
                        : 0;
        this.bitmapHeight =
                this.bitmap != null ?
                        isInt ?
                                (int) ((bitmap.getHeight() / s) * scale)
                                : bitmap.getHeight()
                        : 0;

        bw = bitmapWidth;
        bh = bitmapHeight;
        // The size covers the padding on both sides. A 135 by 135 bitmap with 30 px padding gives
        // a 195 by 195 view.
        bw += padding * 2;
        bh += padding * 2;
        setMeasuredDimension(bw, bh);
        requestLayout();
    }

    public int getPadding() {
        return padding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            this.bounds.left = padding;
            this.bounds.top = padding;
            // The bitmap is drawn at its computed size, offset by the padding, and is not
            // stretched to the view.
            this.bounds.right = bitmapWidth + padding;
            this.bounds.bottom = bitmapHeight + padding;
            canvas.drawBitmap(bitmap, null, this.bounds, this.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Re-applies the size that setBitmap stored and ignores both specs. Before any setBitmap
        // call the size stays 0 by 0.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int a = event.getAction();
        // Action 0 is down, 1 is up and 3 is cancel. Other actions go to View's default handling.
        if (a == 0) {
            paint.setColorFilter(pressedFilter);
            invalidate();
            return true;
        } else if (a == 1) {
            // A release outside the measured bounds clears the tint without clicking.
            if (event.getX() >= 0.0F && event.getX() <= ((float) getMeasuredWidth()) && event.getY() >= 0.0F && event.getY() <= ((float) getMeasuredHeight())) {
                performClick();
            }
            paint.setColorFilter(null);
            invalidate();
            return true;
        } else if (a != 3) {
            return super.onTouchEvent(event);
        } else {
            paint.setColorFilter(null);
            invalidate();
            return true;
        }
    }
}
