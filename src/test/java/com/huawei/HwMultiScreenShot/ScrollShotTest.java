package com.huawei.HwMultiScreenShot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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

    private int storedCount() {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private Uri storedUri() {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    private Bitmap storedPicture() throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(storedUri())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h792dp-xhdpi")
    public void captureStopsAtTheMaximumLength() throws Exception {
        // 22000 rows on screen, more than the 20000 of R.integer.max_screenshot. On this 1584-row
        // screen the join reaches 18490 rows, and the next screen less the navigation bar (96)
        // still fits, so one more screen is joined (with the status bar's 48 it would not).
        StandInScreen.setPicture(page(360, 11000));
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        assertTrue(system.runUntilStopped(120_000));
        system.destroy();
        assertEquals(app.getString(R.string.multiscreenshot_max_length), ShadowToast.getTextOfLatestToast());
        int height = storedPicture().getHeight();
        assertTrue(String.valueOf(height), height >= 21000 && height < 22000);
    }

    @Test
    public void pageThatDoesNotScrollGivesOneScreen() throws Exception {
        StandInScreen.setPicture(page(360, 780));
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        assertTrue(system.runUntilStopped(60_000));
        system.destroy();
        assertEquals(0, StandInScreen.getScrollOffset());
        Bitmap stored = storedPicture();
        assertEquals(720, stored.getWidth());
        assertEquals(1560, stored.getHeight());
    }

    @Test
    public void incomingCallEndsTheCaptureWithoutSaving() {
        StandInScreen.setPicture(page(360, 1500));
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        app.sendBroadcast(ringing);
        assertTrue(system.runUntilStopped(60_000));
        system.destroy();
        assertEquals(0, storedCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void touchOnAStripStopsTheCaptureAndKeepsWhatWasJoined() throws Exception {
        StandInScreen.setPicture(page(360, 2500));
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        assertTrue(system.runUntil(() -> StandInScreen.getScrollOffset() > 0, 60_000));
        View strip = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof DispatchKeyEventFrameLayout) {
                strip = ((DispatchKeyEventFrameLayout) window).getChildAt(0);
            }
        }
        assertNotNull(strip);
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(system.runUntilStopped(60_000));
        system.destroy();
        assertEquals(1, storedCount());
        // Stopped early: the stored picture holds less than the whole page (720 x 5000 on screen).
        Bitmap stored = storedPicture();
        assertEquals(720, stored.getWidth());
        assertTrue(stored.getHeight() < 5000);
    }

    @Test
    public void twoColumnsAreCapturedOneAfterTheOtherAndJoinedSideBySide() throws Exception {
        // On the tablet (2560 wide) each half of the picture shows as a 1280 x 4000 pane.
        Bitmap picture = Bitmap.createBitmap(640, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawBitmap(page(320, 1000), 0, 0, null);
        canvas.rotate(180, 480, 500);
        canvas.drawBitmap(page(320, 1000), 320, 0, null);
        StandInScreen.setPicture(picture);
        ScrollShotSystem system = ScrollShotSystem.withTwoColumns(app);
        system.start();
        assertTrue(system.runUntilStopped(120_000));
        system.destroy();

        Bitmap stored = storedPicture();
        assertEquals(2560, stored.getWidth());
        assertEquals(4000, stored.getHeight());
        for (int y = 10; y < 1000; y += 20) {
            for (int x : new int[] {315, 325}) {
                int expected = picture.getPixel(x, y);
                int actual = stored.getPixel(4 * x, 4 * y);
                assertTrue("column row " + y + " at " + x, Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
            }
        }
    }

    @Test
    public void longPageIsComposedWholeAndStored() throws Exception {
        Bitmap picture = page(360, 1500);
        StandInScreen.setPicture(picture);
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        assertTrue(system.runUntilStopped(120_000));
        system.destroy();

        Bitmap stored = storedPicture();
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
        assertEquals(storedUri(), editor.getData());
    }
}
