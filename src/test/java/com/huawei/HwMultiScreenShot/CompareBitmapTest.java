package com.huawei.HwMultiScreenShot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompareBitmapTest {
    private static final Bitmap PAGE = ScrollShotTest.page(200, 1000);

    private static Bitmap shot(int top, int height) {
        return Bitmap.createBitmap(PAGE, 0, top, PAGE.getWidth(), height);
    }

    private static int largest(int[] result) {
        int max = 0;
        for (int i = 0; i < result.length && result[i] != 0; i++) {
            max = Math.max(max, result[i]);
        }
        return max;
    }

    @Test
    public void findsHowFarTwoShotsOfAScrolledPageOverlap() {
        // The second shot is taken 170 rows further down: 400 - 170 = 230 rows are in both.
        int[] result = CompareBitmap.compareBitmaps(shot(100, 400), shot(270, 400), 15);
        assertEquals(230, largest(result));
        assertEquals(0, result[result.length - 1]);
    }

    @Test
    public void sensitivityDecidesWhetherSlightlyChangedPixelsStillMatch() {
        Bitmap next = shot(270, 400).copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < next.getHeight(); y++) {
            for (int x = 0; x < next.getWidth(); x++) {
                int c = next.getPixel(x, y);
                next.setPixel(x, y, Color.rgb(Math.min(255, Color.red(c) + 8), Color.green(c), Color.blue(c)));
            }
        }
        assertEquals(230, largest(CompareBitmap.compareBitmaps(shot(100, 400), next, 50)));
        assertEquals(0, largest(CompareBitmap.compareBitmaps(shot(100, 400), next, 15)));
    }

    @Test
    public void shotsWithoutCommonRowsOrTooLowGiveNoOverlap() {
        assertArrayEquals(new int[] {0}, CompareBitmap.compareBitmaps(shot(0, 300), shot(600, 300), 15));
        assertNull(CompareBitmap.compareBitmaps(shot(0, 100), shot(50, 300), 15));
    }
}
