package com.huawei.HwMultiScreenShot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.RemoteServices;
import host.ScrollShotSystem;
import host.TouchScreenInput;
import host.VendorResources;

import standin.device.StandInScreen;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TouchScreenInput.class)
public class ScrollShotTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        RemoteServices.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A page of bands, each with its own colours and a bar of its own length. */
    static Bitmap page(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int band = 0; band * 20 < height; band++) {
            paint.setColor(Color.rgb(band * 53 % 256, (band * 97 + 40) % 256, (band * 31 + 90) % 256));
            canvas.drawRect(0, band * 20, width, band * 20 + 20, paint);
            paint.setColor(Color.rgb(255 - band * 53 % 256, 255 - (band * 97 + 40) % 256, 255 - (band * 31 + 90) % 256));
            canvas.drawRect(10, band * 20 + 5, 10 + (band * 37) % (width - 20), band * 20 + 15, paint);
        }
        return bitmap;
    }

    @Test
    public void longPageIsComposedWholeAndStored() throws Exception {
        Bitmap picture = page(360, 1500);
        StandInScreen.setPicture(picture);
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        assertTrue(system.runUntilStopped(120_000));
        system.destroy();

        Uri uri;
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
        Bitmap stored;
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            stored = BitmapFactory.decodeStream(in);
        }
        // The screen is 720 wide, so the page shows at twice its size: 720 x 3000.
        assertEquals(720, stored.getWidth());
        assertEquals(3000, stored.getHeight());
        // Every band of the page is in its place, in the middle of the band beside the bars.
        for (int y = 10; y < 1500; y += 20) {
            int expected = picture.getPixel(355, y);
            int actual = stored.getPixel(710, 2 * y);
            assertTrue("page row " + y, Math.abs(Color.red(expected) - Color.red(actual)) < 24
                    && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                    && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
        }
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.screenshot.editor.EDIT", editor.getAction());
        assertEquals(uri, editor.getData());
    }
}
