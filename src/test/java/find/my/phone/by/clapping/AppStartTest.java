/*
 * Resolves the launcher activity from the manifest, builds it with the launcher intent and runs
 * eight seconds of main-looper time, then asserts that the first start shows the Policy screen.
 * The decor view is drawn into an ARGB bitmap and written as a PNG so the reached screen can be
 * inspected.
 */
package find.my.phone.by.clapping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the manifest's launcher activity, runs the main looper
 * through the splash and writes the screen reached to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartReachesThePolicyScreen() throws Exception {
        // Limiting the intent to this package makes resolution pick this app's own launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertNotNull(info);
        // The class comes from the resolved name, so the test follows whatever the manifest
        // declares.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(cls, launcher).setup().get();
        // Eight seconds of looper time covers the splash's delays before the next screen is
        // checked.
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Policy").isVisible());

        View root = activity.getWindow().getDecorView();
        // The decor view has its size from setup(); a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
