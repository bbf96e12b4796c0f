/*
 * Robolectric tests of measuring code under two screen densities. They cover the scaler's button
 * height, a bitmap button's measured size and a scalable image's measured size. They also check
 * VideoData.selectByQuality picking among renditions by height.
 */
package ad.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import ad.media.VideoData;

@RunWith(RobolectricTestRunner.class)
public class ImageViewsTest {

    @Test
    public void imageViewsMeasureByDensityAndAspect() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // {density, padding (10 dp)}; mdpi last, as ScreenInfo keeps the density last read.
        int[][] screens = {{3, 30}, {1, 10}};
        for (int[] screen : screens) {
            RuntimeEnvironment.setQualifiers(screen[0] == 1 ? "mdpi" : "xxhdpi");
            Context context = RuntimeEnvironment.getApplication();
            int density = screen[0];
            int padding = screen[1];
            assertEquals(48 * density, new ScreenSizeScaler(context).getSize(ScreenSizeScaler.BUTTON_HEIGHT));

            // A 2x asset: half its pixels, times the density (density 1 keeps it as it is).
            BitmapButtonView button = new BitmapButtonView(context);
            button.setBitmap(bitmap, true);
            button.measure(atMost300, atMost300);
            // scale is a percentage. At density 3 a 2x bitmap gives 3*100/2 = 150, so the 200×100
            // bitmap measures 300×150 plus 60 of padding. At density 1 scale stays 100, giving
            // 200×100 plus 20.
            int scale = density > 1 ? density * 100 / 2 : 100;
            assertEquals(200 * scale / 100 + 2 * padding, button.getMeasuredWidth());
            assertEquals(100 * scale / 100 + 2 * padding, button.getMeasuredHeight());

            ScalableImageView image = new ScalableImageView(context);
            image.setBitmap(bitmap, false);
            image.measure(atMost300, atMost300);
            // With false, the image fills the 300 limit and keeps the bitmap's 2:1 aspect inside
            // the padding. At density 3 the content is 240, so the height is 120 + 60 = 180.
            int content = 300 - 2 * padding;
            assertEquals(300, image.getMeasuredWidth());
            assertEquals(content / 2 + 2 * padding, image.getMeasuredHeight());
            image.setBitmap(bitmap, true);
            image.measure(free, free);
            assertEquals(200 * scale / 100 + 2 * padding, image.getMeasuredWidth());
        }
    }

    @Test
    public void selectByQualityPrefersTheBestNotAboveTheTarget() {
        VideoData p480 = new VideoData("https://cdn.test/480.mp4", 854, 480);
        VideoData p720 = new VideoData("https://cdn.test/720.mp4", 1280, 720);
        VideoData p1080 = new VideoData("https://cdn.test/1080.mp4", 1920, 1080);
        VideoData p1440 = new VideoData("https://cdn.test/1440.m3u8", 2560, 1440);
        // The highest height not above 720 wins, whatever the list order. If no rendition is at or
        // below 720, the lowest above it is taken (1080 over 1440). An empty list gives null.
        assertEquals(p720, VideoData.selectByQuality(Arrays.asList(p480, p1080, p720), 720));
        assertEquals(p1080, VideoData.selectByQuality(Arrays.asList(p1440, p1080), 720));
        assertNull(VideoData.selectByQuality(Collections.<VideoData>emptyList(), 720));
    }
}
