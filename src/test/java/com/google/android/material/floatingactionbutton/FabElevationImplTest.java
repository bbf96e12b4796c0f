/*
 * Tests FabElevationImpl on a real FloatingActionButton under Robolectric, with a shadow delegate
 * that records the padding it is given into the shared padding field. Once the minimum touch
 * target is enforced, the test checks that applying elevations, and again a compat shadow change,
 * both set the same negative padding. It then checks that pressed, hovered and disabled states
 * drive the button's elevation and translationZ, reading them only after the main looper has run.
 */
package com.google.android.material.floatingactionbutton;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.ShapeAppearanceModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FabElevationImplTest {
    /**
     * Written by the delegate's setShadowPadding and read by the assertions, so it shows what the
     * impl last reported.
     */
    private final Rect padding = new Rect();

    @Test
    public void elevationAndTranslationFollowTheState() {
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        FabElevationImpl impl = new FabElevationImpl(fab, new ShadowViewDelegate() {
            public float getRadius() { return 0; }
            public void setShadowPadding(int l, int t, int r, int b) { padding.set(l, t, r, b); }
            public void setBackgroundDrawable(Drawable background) { }
            public boolean isCompatPaddingEnabled() { return false; }
        });
        impl.setShapeAppearance(ShapeAppearanceModel.builder().build());
        impl.initializeBackgroundDrawable(null, null, null, 0);
        // A button smaller than its touch target gets minus half its size as padding.
        impl.setMinTouchTargetSize(fab.getSizeDimension() + 10);
        impl.setEnsureMinTouchTargetSize(true);
        // The later assertions read these as base elevation 4, hover translation 6 and pressed
        // translation 8.
        impl.onElevationsChanged(4f, 6f, 8f);
        // Unary minus binds before the division and Java truncates toward zero, so a size of 57
        // gives -57 / 2 = -28.
        int half = -fab.getSizeDimension() / 2;
        assertEquals(new Rect(half, half, half, half), padding);
        // Clearing the rect first proves that onCompatShadowChanged writes the padding again
        // rather than leaving the old value.
        padding.setEmpty();
        impl.onCompatShadowChanged();
        assertEquals(new Rect(half, half, half, half), padding);

        fab.setPressed(true);
        assertZ(fab, 4f, 8f);
        fab.setPressed(false);
        fab.setHovered(true);
        assertZ(fab, 4f, 6f);
        fab.setHovered(false);
        // With no pressed or hovered state, the base elevation stays and the translation falls
        // back to 0.
        assertZ(fab, 4f, 0f);
        fab.setEnabled(false);
        // A disabled button drops both the elevation and the translation to 0.
        assertZ(fab, 0f, 0f);
    }

    private static void assertZ(FloatingActionButton fab, float elevation, float translationZ) {
        // Advancing the clock 300 ms lets state changes run to their end values before they are
        // read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(elevation, fab.getElevation(), 0.01f);
        assertEquals(translationZ, fab.getTranslationZ(), 0.01f);
    }
}
