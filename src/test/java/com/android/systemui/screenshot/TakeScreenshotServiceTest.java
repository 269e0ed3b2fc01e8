package com.android.systemui.screenshot;

import static com.android.systemui.screenshot.CaptureTestSupport.BLUE;
import static com.android.systemui.screenshot.CaptureTestSupport.RED;
import static com.android.systemui.screenshot.CaptureTestSupport.count;
import static com.android.systemui.screenshot.CaptureTestSupport.draw;
import static com.android.systemui.screenshot.CaptureTestSupport.pass;
import static com.android.systemui.screenshot.CaptureTestSupport.thumbnailWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.systemui.screenshot.view.SnapshotView;
import com.huawei.HwMultiScreenShot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import host.DragAndDrop;
import host.SplitScreen;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeScreenshotServiceTest {
    private final CaptureTestSupport device = new CaptureTestSupport();

    @Test
    public void captureShowsTheScreenInTheThumbnailStoresItAndAnswers() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());

        assertEquals(1, device.replies.size());
        assertEquals(1, device.replies.get(0).what);
        ScreenshotCustLayout window = thumbnailWindow();
        assertNotNull(window);
        Bitmap shown = draw(window.findViewById(R.id.global_screenshot_thumbnail));
        Bitmap top = Bitmap.createBitmap(shown, 0, 0, shown.getWidth(), shown.getHeight() / 3);
        Bitmap bottom = Bitmap.createBitmap(shown, 0, shown.getHeight() * 2 / 3, shown.getWidth(), shown.getHeight() / 3);
        assertTrue(count(top, RED) > count(top, BLUE));
        assertTrue(count(bottom, BLUE) > count(bottom, RED));

        List<String> stored = device.storedPictures();
        assertEquals(1, stored.size());
        try (InputStream in = device.app.getContentResolver().openInputStream(Uri.parse(stored.get(0)))) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            assertEquals(720, picture.getWidth());
            assertEquals(1560, picture.getHeight());
            assertEquals(RED, picture.getPixel(360, 100), 0x080808);
        }
        Notification saved = shadowOf(device.app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(device.app.getString(R.string.screenshot_saved_title), saved.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(device.app.getString(R.string.screenshot_share), saved.actions[0].title.toString());
    }

    @Test
    public void thumbnailGoesAfterItsDelayAndThePictureStays() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        pass(GlobalScreenshot.DISMISS_DELAY);

        assertNull(thumbnailWindow());
        assertEquals(1, device.storedPictures().size());
    }

    @Test
    public void theThumbnailOutlivesTheBindingThatAskedForIt() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        device.service.onUnbind(new Intent());
        pass(100);

        assertNotNull(thumbnailWindow());
    }

    @Test
    public void secondScreenshotKeepsTheFirstOne() throws Exception {
        Messenger service = device.bindScreenshotService();
        device.takeScreenshot(service);
        device.takeScreenshot(service);

        assertEquals(2, device.replies.size());
        assertEquals(2, device.storedPictures().size());
    }

    @Test
    public void shareSendsTheStoredPictureToTheChooser() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        thumbnailWindow().findViewById(R.id.global_screenshot_share).performClick();
        pass(200);

        Intent chooser = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Uri.parse(device.storedPictures().get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertNull(thumbnailWindow());
    }

    @Test
    public void scrollStartsTheScrollingScreenshot() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        thumbnailWindow().findViewById(R.id.global_screenshot_scroll).performClick();
        pass(200);

        Intent scroll = shadowOf(device.app).getNextStartedService();
        while (scroll != null && !"com.huawei.HwMultiScreenShot.start".equals(scroll.getAction())) {
            scroll = shadowOf(device.app).getNextStartedService();
        }
        assertNotNull(scroll);
        assertEquals("com.huawei.HwMultiScreenShot.MultiScreenShotService", scroll.getComponent().getClassName());
        assertNull(thumbnailWindow());
    }

    @Test
    public void tapOnTheThumbnailOpensTheEditorOnThePicture() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        touch(thumbnailWindow().findViewById(R.id.global_screenshot_thumbnail), 20, 20);
        pass(200);

        Intent editor = shadowOf(device.app).getNextStartedActivity();
        assertEquals("com.huawei.screenshot.PhotoEditorActivity2", editor.getComponent().getClassName());
        assertEquals(Uri.parse(device.storedPictures().get(0)), editor.getData());
        assertEquals("com.android.systemui:screenshot", editor.getStringExtra("StartFrom"));

        // The editor takes the picture over: once it is up, the thumbnail goes.
        org.robolectric.Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity2.class, editor).setup();
        pass(1000);
        assertNull(thumbnailWindow());
    }

    @Test
    public void sideSwipeDismissesTheThumbnailAndKeepsThePicture() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        touch(thumbnailWindow().findViewById(R.id.global_screenshot_thumbnail), 20, 320);
        pass(200);

        assertNull(thumbnailWindow());
        assertEquals(1, device.storedPictures().size());
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }

    @Test
    public void verticalDragBouncesTheThumbnailBack() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        ScreenshotCustLayout window = thumbnailWindow();
        int restingY = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).y;
        View thumbnail = window.findViewById(R.id.global_screenshot_thumbnail);
        long down = SystemClock.uptimeMillis();
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 5; i++) {
            thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 20, 20 + 40 * i, 0));
        }
        assertTrue(((android.view.WindowManager.LayoutParams) window.getLayoutParams()).y > restingY);
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 20, 220, 0));
        pass(500);

        assertNotNull(thumbnailWindow());
        assertEquals(restingY, ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).y);
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = DragAndDrop.class)
    public void holdDragsThePictureOutAndADropNobodyTakesGoesBack() throws Exception {
        device.takeScreenshot(device.bindScreenshotService());
        ScreenshotCustLayout window = thumbnailWindow();
        Rect thumbnail = onScreen(window.findViewById(R.id.global_screenshot_thumbnail));
        DragAndDrop.Drag drag = DragAndDrop.hold(window, thumbnail.left + 40, thumbnail.top + 60, 400, 300);

        assertEquals(Uri.parse(device.storedPictures().get(0)), drag.clip.getItemAt(0).getUri());
        assertTrue(count(drag.shadow, RED) > 0 && count(drag.shadow, BLUE) > 0);
        assertFalse(drag.result);
        assertEquals(thumbnail, drag.returnedTo);
    }

    @Test
    @Config(shadows = DragAndDrop.class)
    public void aSplitScreenPartIsDraggedAsThatPartFromItsPlace() throws Exception {
        SplitScreen.topAndBottom(device.app);
        device.takeScreenshot(device.bindScreenshotService());
        // With one app above another, the scroll button flies in disabled.
        assertFalse(TakeScreenshotService.screenshotHelper.mScreenshotAnimLayout
                .findViewById(R.id.animation_scrollScreenshot_button).isEnabled());
        ScreenshotCustLayout window = thumbnailWindow();
        window.findViewById(R.id.button_slider_right).performClick();
        pass(500);
        Rect part = ((SnapshotView) window.findViewById(R.id.global_screenshot_snapshot)).getScreenRect();
        DragAndDrop.Drag drag = DragAndDrop.hold(window, part.centerX(), part.centerY(), 400, 300);

        assertEquals(0, count(drag.shadow, RED));
        assertTrue(count(drag.shadow, BLUE) > 0);
        // The shadow's picture goes back over the part on the thumbnail (the shadow adds a border).
        assertTrue(Math.abs(drag.returnedTo.top - part.top) < 10 && Math.abs(drag.returnedTo.left - part.left) < 10);
    }

    @Test
    public void superPowerSaveRefusesAtOnce() throws Exception {
        ShadowSystemProperties.override("sys.super_power_save", "true");
        try {
            device.takeScreenshot(device.bindScreenshotService());
        } finally {
            ShadowSystemProperties.override("sys.super_power_save", "false");
        }

        assertEquals(1, device.replies.size());
        assertNull(thumbnailWindow());
        assertEquals(0, device.storedPictures().size());
    }

    @Test
    public void failedAndRefusedScreenshotsAreNotified() throws Exception {
        device.bindScreenshotService();
        NotificationManager notifications = device.app.getSystemService(NotificationManager.class);
        device.app.sendBroadcast(new Intent(ScreenshotService.ACTION_NOTIFY).putExtra("result", 5));
        pass(100);
        assertEquals(device.app.getString(R.string.screenshot_disabled_text),
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        device.app.sendBroadcast(new Intent(ScreenshotService.ACTION_NOTIFY).putExtra("result", 1));
        pass(100);
        assertEquals(device.app.getString(R.string.screenshot_failed_to_save_unknown_text),
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger down at x1 and up at x2 on the same height, in the view's pixels. */
    private static void touch(View view, float x1, float x2) {
        long down = SystemClock.uptimeMillis();
        float y = 20;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y, 0));
    }
}
