package com.huawei.smartshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;

import host.KnuckleStroke;
import host.VendorResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private static final String ACTION = "com.huawei.smartshot.CropActivity";

    private Application app;

    private Bitmap shot;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static across tests: each test starts with no crop screen open.
        SmartShotModel.setInstanceCount(0);
        shot = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
    }

    private ActivityController<CropActivity> controller(Intent intent) {
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
                intent.setClass(app, CropActivity.class));
        controller.get().getTheme().applyStyle(0x020600cd, true);
        return controller.setup();
    }

    private CropActivity start(Intent intent) {
        return controller(intent).get();
    }

    /** The capture's partial shot: the screen through a bitmap binder, nothing selected yet. */
    private Intent customIntent() {
        Bundle extras = new Bundle();
        extras.putBinder("com.android.systemui.screenshot.bitmap", new ScreenshotBitmapStub() {
            @Override
            public Bitmap getScreenshotBitmap() {
                return shot;
            }
        });
        return new Intent(ACTION).putExtras(extras);
    }

    private CropActivity startCustom() {
        return start(customIntent());
    }

    private static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int k = 2; k + 1 < xy.length; k += 2) {
            for (int i = 1; i <= 10; i++) {
                t += 16;
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        xy[k - 2] + (xy[k] - xy[k - 2]) * i / 10, xy[k - 1] + (xy[k + 1] - xy[k - 1]) * i / 10, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private List<Bitmap> stored() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Bitmap> pictures = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                    pictures.add(BitmapFactory.decodeStream(in));
                }
            }
        }
        return pictures;
    }

    private void save(CropActivity activity) {
        activity.findViewById(R.id.id_hot_area_save).performClick();
    }

    @Test
    public void drawnFreeShapeIsSavedAsCutOut() throws Exception {
        CropActivity activity = startCustom();
        CropView cropView = activity.findViewById(R.id.background_image);
        assertNotNull(cropView.getDrawable());
        assertFalse(activity.findViewById(R.id.id_hot_area_save).isEnabled());

        drag(activity.findViewById(R.id.back_ground), 100, 100, 400, 100, 400, 500, 100, 500, 100, 100);
        assertTrue(activity.findViewById(R.id.id_hot_area_save).isEnabled());
        save(activity);

        List<Bitmap> pictures = stored();
        assertEquals(1, pictures.size());
        Bitmap saved = pictures.get(0);
        // The selection, in view pixels, grown to the screenshot's pixels.
        float scale = shot.getWidth() / (float) cropView.getWidth();
        assertEquals(cropView.getCropRect().width() * scale, saved.getWidth(), 2);
        assertEquals(cropView.getCropRect().height() * scale, saved.getHeight(), 2);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // The stroke starts at the top left, where smoothing rounds the shape off.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        Intent result = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.systemui.action.SCREEN_SHOT_NOTIFY", result.getAction());
        assertEquals(2, result.getIntExtra("result", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rectangleDraggedFromTouchPointIsSaved() throws Exception {
        CropActivity activity = startCustom();
        activity.findViewById(R.id.id_hot_area_square).performClick();
        CropView cropView = activity.findViewById(R.id.background_image);
        View overView = activity.findViewById(R.id.back_ground);
        // A touch in the upper left quarter starts a one pixel rect whose bottom right follows.
        float x = cropView.getLeft() + 50;
        float y = cropView.getTop() + 60;
        drag(overView, x, y, x + 200, y + 300);
        assertEquals(50, cropView.getCropRect().left);
        assertEquals(60, cropView.getCropRect().top);
        assertEquals(250, cropView.getCropRect().right);
        assertEquals(360, cropView.getCropRect().bottom);
        save(activity);

        Bitmap saved = stored().get(0);
        float scale = shot.getWidth() / (float) cropView.getWidth();
        assertEquals(200 * scale, saved.getWidth(), 1);
        assertEquals(300 * scale, saved.getHeight(), 1);
        assertEquals(Color.RED, saved.getPixel(0, 0));
    }

    @Test
    public void knuckleGestureIsPreselectedAndSaved() throws Exception {
        Gesture gesture = KnuckleStroke.through(200, 300, 500, 300, 500, 900, 200, 900, 200, 300);
        CropActivity activity = start(new Intent(ACTION)
                .putExtra("com.qeexo.syswideactions.screenshot.bitmap", shot)
                .putExtra("com.qeexo.syswideactions.gesture", gesture));
        assertTrue(activity.findViewById(R.id.id_hot_area_save).isEnabled());
        save(activity);

        Bitmap saved = stored().get(0);
        // The gesture is in screen pixels, as is the screenshot: at least its 300 x 600 is kept,
        // and what the closing curve adds.
        CropView cropView = activity.findViewById(R.id.background_image);
        float scale = shot.getWidth() / (float) cropView.getWidth();
        assertEquals(cropView.getCropRect().width() * scale, saved.getWidth(), 2);
        assertTrue(saved.getWidth() >= 300 && saved.getWidth() < 360);
        assertTrue(saved.getHeight() >= 600 && saved.getHeight() < 660);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void launchWithoutScreenshotFinishes() {
        CropActivity activity = start(new Intent(ACTION)
                .putExtra("com.qeexo.syswideactions.gesture", new Gesture()));
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.findViewById(R.id.background_image));
    }

    @Test
    public void shareKeepsTheScreenOpenUntilBack() throws Exception {
        CropActivity activity = startCustom();
        activity.findViewById(R.id.id_hot_area_square).performClick();
        View overView = activity.findViewById(R.id.back_ground);
        drag(overView, 150, 150, 300, 300);
        activity.findViewById(R.id.id_hot_area_share).performClick();
        stored();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SmartShotModel.getImageUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.id_hot_area_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editHandsCropAndFullScreenshotToEditor() throws Exception {
        CropActivity activity = startCustom();
        activity.findViewById(R.id.id_hot_area_circular).performClick();
        drag(activity.findViewById(R.id.back_ground), 150, 150, 300, 400);
        activity.findViewById(R.id.id_hot_area_edit).performClick();
        List<Bitmap> pictures = stored();

        // The cut-out first, then the whole screenshot for the editor.
        assertEquals(2, pictures.size());
        assertEquals(shot.getWidth(), pictures.get(1).getWidth());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent edit = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.huawei.screenshot.editor.EDIT", edit.getAction());
        assertEquals("com.huawei.smartshot", edit.getStringExtra("StartFrom"));
        assertEquals(SmartShotModel.CropMode.CIRCLE.ordinal(), edit.getIntExtra("crop_mode_from_smart_shot", -1));
        assertEquals(SmartShotModel.getImageUri().toString(),
                edit.getStringExtra("gesture_image_uri_from_smart_short"));
        assertEquals(100, edit.getParcelableArrayListExtra("path_from_smart_short").size());
        android.graphics.Rect rect = edit.getParcelableExtra("crop_rect_from_smart_shot");
        assertEquals(pictures.get(0).getWidth(), rect.width(), 1);
        assertTrue(activity.isFinishing());
    }

    private android.app.AlertDialog refuseStoragePermission(CropActivity activity) {
        activity.findViewById(R.id.id_hot_area_square).performClick();
        drag(activity.findViewById(R.id.back_ground), 150, 150, 300, 300);
        save(activity);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusedStoragePermissionShowsAlertLeadingToThisAppsSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropActivity activity = startCustom();
        refuseStoragePermission(activity).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());
        assertEquals(2, settings.requestCode);
    }

    @Test
    public void refusedStoragePermissionShowsAlertWhoseCancelCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropActivity activity = startCustom();
        android.app.AlertDialog dialog = refuseStoragePermission(activity);
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bitmapCrossesTheBinderWithItsMarker() throws Exception {
        ScreenshotBitmapStub stub = new ScreenshotBitmapStub() {
            @Override
            public Bitmap getScreenshotBitmap() {
                return shot;
            }
        };
        Bitmap received = new ScreenshotBitmapProxy(stub).getScreenshotBitmap();
        assertEquals(shot.getWidth(), received.getWidth());
        assertEquals(Color.RED, received.getPixel(10, 10));
        ScreenshotBitmapStub empty = new ScreenshotBitmapStub() {
            @Override
            public Bitmap getScreenshotBitmap() {
                return null;
            }
        };
        assertEquals(null, new ScreenshotBitmapProxy(empty).getScreenshotBitmap());
    }

    @Test
    public void sessionReportsToRecommendationAndKeepsCropModeForNext() {
        host.RemoteServices.register(app);
        standin.remote.DecisionServiceStandIn.clear();
        ActivityController<CropActivity> controller = controller(customIntent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("intelliShot", standin.remote.DecisionServiceStandIn.lastEvent().get("type"));
        // Half a second in, the guide to the smart shot counts as shown.
        assertEquals("false", Settings.System.getString(app.getContentResolver(), "smartshot_guide_recommend"));
        assertEquals("com.huawei.screenshot.intent.action.StartScreenShot",
                standin.remote.DecisionServiceStandIn.lastEvent().get("category"));

        controller.get().findViewById(R.id.id_hot_area_heart).performClick();
        controller.pause().stop().destroy();
        assertEquals(null, SmartShotModel.getScreenshotBitmap());
        assertEquals(null, DecisionService.decisionApi);

        shot = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        CropActivity next = startCustom();
        assertEquals(SmartShotModel.CropMode.CORDIFORM, ((CropView) next.findViewById(R.id.background_image)).getCropMode());
    }

    @Test
    public void turningTheScreenRescalesImageAndSelection() {
        ActivityController<CropActivity> controller = controller(new Intent(ACTION)
                .putExtra("com.qeexo.syswideactions.screenshot.bitmap", shot)
                .putExtra("com.qeexo.syswideactions.gesture", new Gesture()));
        CropActivity activity = controller.get();
        activity.findViewById(R.id.id_hot_area_square).performClick();
        CropView cropView = activity.findViewById(R.id.background_image);
        cropView.setCropRect(new android.graphics.Rect(100, 200, 300, 600), true);
        int oldWidth = cropView.getDrawable().getIntrinsicWidth();
        int oldHeight = cropView.getDrawable().getIntrinsicHeight();

        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        // The image is fitted anew and the selection keeps its place on it.
        float sx = cropView.getDrawable().getIntrinsicWidth() / (float) oldWidth;
        float sy = cropView.getDrawable().getIntrinsicHeight() / (float) oldHeight;
        assertTrue(sx < 1);
        assertEquals(100 * sx, cropView.getCropRect().left, 1);
        assertEquals(200 * sy, cropView.getCropRect().top, 1);
        assertEquals(300 * sx, cropView.getCropRect().right, 1);
        assertEquals(600 * sy, cropView.getCropRect().bottom, 1);
    }

    @Test
    public void screenOffClosesTheCropScreen() {
        CropActivity activity = startCustom();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
