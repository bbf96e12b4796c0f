/*
 * Draws a bitmap scaled to fit the size it is measured at, inside a padding, and works as a push
 * button. setBitmap works out the bitmap's natural size and asks for a layout. onMeasure then fits
 * that size to the parent's specs, keeping the aspect ratio, and onDraw stretches the bitmap over
 * the measured area inside the padding. Touch handling tints the bitmap while pressed and clicks
 * only on a release inside the view.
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

public class ScalableImageView extends View {
    public final ColorFilter pressedFilter;
    public final Paint paint;
    public final Rect bounds;
    public Bitmap bitmap;
    public int bitmapHeight;
    public int bitmapWidth;
    public final float scale;
    public int padding;

    public ScalableImageView(Context context) {
        super(context);
        this.paint = new Paint();
        this.bounds = new Rect();
        this.paint.setFilterBitmap(true);
        this.scale = DimensionHelper.ScreenInfo.density;
        this.padding = DimensionHelper.dp(10, context);
        this.pressedFilter = new LightingColorFilter(-3355444, 1);
    }

    public void setBitmap(Bitmap bitmap, boolean flag) {
        this.bitmap = bitmap;
        // The size is reset first, so a null bitmap leaves 0 by 0, and onMeasure then gives the
        // view no size.
        this.bitmapWidth = 0;
        this.bitmapHeight = 0;
        if (this.bitmap != null) {
            if (!flag) {
                this.bitmapWidth = this.bitmap.getWidth();
                this.bitmapHeight = this.bitmap.getHeight();
            } else {
                // As in BitmapButtonView, at density 3 a 90 by 60 bitmap becomes 135 by 90.
                float scaleFactor = this.scale > 1.0f ? 2.0f : 1.0f;

                this.bitmapHeight = (int) (((float) this.bitmap.getHeight() / scaleFactor) * this.scale);
                this.bitmapWidth = (int) (((float) this.bitmap.getWidth() / scaleFactor) * this.scale);
            }
        }

        // Only a layout is requested here, and the real size comes from onMeasure.
        requestLayout();
    }

    public int getPadding() {
        return this.padding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            this.bounds.top = this.bounds.left = this.padding;
            // The drawn area follows the measured size and not bitmapWidth or bitmapHeight.
            this.bounds.right = this.getMeasuredWidth() - this.padding;
            this.bounds.bottom = this.getMeasuredHeight() - this.padding;
            canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // The space left for the bitmap after padding on both sides.
        int contentWidth = widthSpecSize - this.padding * 2;
        int contentHeight = heightSpecSize - this.padding * 2;
        int measuredWidth = 0;
        int measuredHeight = 0;
        if (this.bitmap != null && this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            float aspectRatio = (float) this.bitmapWidth / (float) this.bitmapHeight;
            // 1073741824 equals MeasureSpec.EXACTLY, and 0 below equals UNSPECIFIED. When both
            // sizes are exact, they are used as given, even if the aspect ratio then differs.
            if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                this.setMeasuredDimension(widthSpecSize, heightSpecSize);
                return;
            }

            // With no limit on either side, the natural bitmap size is used.
            if (widthSpecMode == 0 && heightSpecMode == 0) {
                contentWidth = this.bitmapWidth;
                contentHeight = this.bitmapHeight;
            } else if (widthSpecMode == 0) {
                // The width follows the height. For example, a 200 by 100 bitmap under a height of
                // 120 with 10 padding gets a content height of 100 and a width of 200, and is
                // measured at 220 by 120.
                contentWidth = (int) ((float) contentHeight * aspectRatio);
            } else if (heightSpecMode == 0) {
                contentHeight = (int) ((float) contentWidth / aspectRatio);
            } else {
                // Both sides are limited, so the smaller scale wins. For example, a 200 by 100
                // bitmap with 280 by 280 of content space gives scaleW 1.4 and scaleH 2.8. The
                // width is kept and the height becomes 280 / 2 = 140.
                float scaleW = (float) contentWidth / (float) this.bitmapWidth;
                float scaleH = (float) contentHeight / (float) this.bitmapHeight;
                float scale = Math.min(scaleW, scaleH);
                // When scaleW is the smaller factor, the width is kept and the height follows it;
                // otherwise the height is kept and the width follows it.
                if (scale == scaleW && aspectRatio > 0.0F) {
                    contentHeight = (int) ((float) contentWidth / aspectRatio);
                } else {
                    contentWidth = (int) ((float) contentHeight * aspectRatio);
                }
            }

            measuredWidth = contentWidth + this.padding * 2;
            measuredHeight = contentHeight + this.padding * 2;
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            this.setMeasuredDimension(0, 0);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            this.paint.setColorFilter(this.pressedFilter);
            this.invalidate();
            return true;
        } else if (action == 1) {
            if (event.getX() >= 0.0F && event.getX() <= (float) this.getMeasuredWidth() && event.getY() >= 0.0F && event.getY() <= (float) this.getMeasuredHeight()) {
                this.performClick();
            }

            this.paint.setColorFilter(null);
            this.invalidate();
            return true;
        } else if (action != 3) {
            return super.onTouchEvent(event);
        } else {
            this.paint.setColorFilter(null);
            this.invalidate();
            return true;
        }
    }

    public void setPadding(int padding) {
        // The new value is not measured or drawn until the next layout pass or redraw.
        this.padding = padding;
    }
}
