package app.color.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorFillUtilsTest {
    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void shorterRightColumnKeepsItsTailAtTheBottomAndTheGapTakesItsMainColour() {
        Bitmap left = filled(100, 1000, Color.WHITE);
        Bitmap right = filled(80, 600, Color.GREEN);
        Canvas canvas = new Canvas(right);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 500, 80, 600, paint);
        Bitmap merged = ColorFillUtils.mergeColumn(left, right, null, 0, 100);
        assertEquals(180, merged.getWidth());
        assertEquals(1000, merged.getHeight());
        assertEquals(Color.WHITE, merged.getPixel(50, 950));
        assertEquals(Color.GREEN, merged.getPixel(140, 100));
        // Rows 500..900 are the gap, filled with the main colour of the right column's lower half.
        assertEquals(Color.GREEN, merged.getPixel(140, 700));
        // The 100-row red tail sits at the bottom edge, not under the body.
        assertEquals(Color.RED, merged.getPixel(140, 950));
        assertEquals(Color.GREEN, merged.getPixel(140, 550));
    }

    @Test
    public void aTallerLeftColumnTakesTheScrollBarAtTheRightEdgeAndLeavesTheRightColumnAlone() {
        Bitmap left = filled(100, 1000, Color.WHITE);
        Bitmap right = filled(80, 600, Color.GREEN);
        Bitmap merged = ColorFillUtils.mergeColumn(left, right, filled(10, 300, Color.RED), 0, 0);
        assertEquals(Color.GREEN, right.getPixel(0, 0));
        assertEquals(Color.GREEN, merged.getPixel(105, 100));
        assertEquals(Color.RED, merged.getPixel(175, 100));
    }

    @Test
    public void aMissingColumnLeavesTheOther() {
        Bitmap left = filled(100, 300, Color.WHITE);
        assertSame(left, ColorFillUtils.mergeColumn(left, null, null, 0, 0));
        Bitmap right = ColorFillUtils.mergeColumn(null, filled(80, 200, Color.BLUE), null, 0, 0);
        assertEquals(80, right.getWidth());
        assertEquals(Color.BLUE, right.getPixel(40, 100));
    }

    @Test
    public void mostlyOneColourWhenTwoColoursCoverMoreThanSixTenths() {
        Bitmap page = filled(100, 100, Color.WHITE);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 45, 100, 55, paint);
        assertTrue(ColorFillUtils.isMostlyOneColor(page));
        Bitmap halves = filled(100, 100, Color.WHITE);
        new Canvas(halves).drawRect(0, 50, 100, 100, paint);
        assertTrue(ColorFillUtils.isMostlyOneColor(halves));
        Bitmap noisy = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10000; i++) {
            noisy.setPixel(i % 100, i / 100, Color.rgb(i % 7 * 30, i % 11 * 20, i % 13 * 15));
        }
        assertFalse(ColorFillUtils.isMostlyOneColor(noisy));
    }
}
