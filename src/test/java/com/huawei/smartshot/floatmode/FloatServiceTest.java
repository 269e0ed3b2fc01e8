package com.huawei.smartshot.floatmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import host.KnuckleStroke;

import standin.device.StandInScreen;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatServiceTest {
    private static final String START = "com.huawei.smartshot.floatmode.start";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The process-wide window manager holder outlives a test's application: start anew.
        java.lang.reflect.Field holder = FloatManager.class.getDeclaredField("sFloatManager");
        holder.setAccessible(true);
        holder.set(null, null);
        ShadowSettings.setCanDrawOverlays(true);
        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        StandInScreen.setPicture(screen);
    }

    /** A closed knuckle stroke around (100,100)-(300,400) in screen pixels. */
    private static Gesture knuckle() {
        return KnuckleStroke.through(100, 100, 300, 100, 300, 400, 100, 400, 100, 100);
    }

    private ServiceController<FloatService> show() {
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class,
                new Intent().putExtra(START, "screenshot")).create().startCommand(0, 1);
        controller.withIntent(new Intent().putExtra(START, "show")
                .putExtra("com.qeexo.syswideactions.gesture", knuckle())
                .putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.example.app"))
                .startCommand(0, 2);
        return controller;
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Test
    public void showSavesKnuckleShapeAndFloatsItUntilTimeout() throws Exception {
        ServiceController<FloatService> controller = show();
        FloatView floatView = controller.get().floatView;
        assertTrue(floatView.mRootView.isAttachedToWindow());

        List<String> names = storedNames();
        assertEquals(1, names.size());
        assertTrue(names.get(0).matches("Screenshot_\\d{8}_\\d{6}_com\\.example\\.app(\\.png)?"));
        Bitmap saved;
        try (InputStream in = app.getContentResolver().openInputStream(floatView.mImageUri)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The stroke's bounds (with its closing curve) of the screen, which shows the blue picture.
        assertTrue(saved.getWidth() >= 200 && saved.getWidth() < 240);
        assertTrue(saved.getHeight() >= 300 && saved.getHeight() < 340);
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // After three seconds it slides out and the service is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(floatView.mRootView.isAttachedToWindow());
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOffAndRotationHideTheThumbnail() {
        ServiceController<FloatService> controller = show();
        View root = controller.get().floatView.mRootView;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(root.isAttachedToWindow());

        controller.withIntent(new Intent().putExtra(START, "show")).startCommand(0, 3);
        assertTrue(root.isAttachedToWindow());
        android.content.res.Configuration landscape = new android.content.res.Configuration(app.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.get().onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void withoutOverlayPermissionItAsksForItAndOnlySaves() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<FloatService> controller = show();
        assertFalse(controller.get().floatView.mRootView.isAttachedToWindow());
        assertEquals(1, storedNames().size());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());
    }

    private static DragEvent dragEvent(int action, boolean result) {
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, null, null, null, null, null, result);
    }

    @Test
    public void draggingOutHidesThumbnailAndARefusedDropBringsItBack() {
        View root = show().get().floatView.mRootView;
        assertTrue(root.performLongClick());
        root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, false));
        assertEquals(View.INVISIBLE, root.getVisibility());
        // No timeout while the picture is dragged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(root.isAttachedToWindow());

        root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, false));
        assertEquals(View.VISIBLE, root.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void hideRemovesThumbnailAndFailedCaptureIsToldInAToast() {
        ServiceController<FloatService> controller = show();
        View root = controller.get().floatView.mRootView;
        controller.withIntent(new Intent().putExtra(START, "hide")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(root.isAttachedToWindow());
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        controller.withIntent(new Intent().putExtra(START, "capture_fail")).startCommand(0, 4);
        assertEquals(app.getString(com.huawei.HwMultiScreenShot.R.string.screenshot_failed_to_capture_text),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
