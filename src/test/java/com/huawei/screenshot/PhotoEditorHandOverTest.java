package com.huawei.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;

import host.KnuckleStroke;
import host.VendorResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The smart shot's and the knuckle gesture's hand-overs: the editor opens on the screenshot in the
 * handed-over shape and stores the shaped crop as a picture of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorHandOverTest {
    @Test
    public void smartShotOvalIsCutAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        Bitmap picture = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2040C0);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_smart.png");
        Uri shot = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Rect crop = new Rect(180, 390, 540, 1170);
        ArrayList<PointF> points = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            double angle = 2 * Math.PI * i / 100;
            points.add(new PointF((float) (360 + 180 * Math.cos(angle)), (float) (780 + 390 * Math.sin(angle))));
        }
        Intent intent = new Intent("com.huawei.screenshot.editor.EDIT").setPackage(app.getPackageName())
                .setDataAndType(shot, "image/jpeg").putExtra("StartFrom", "com.huawei.smartshot")
                .putExtra("crop_mode_from_smart_shot", CropMode.OVAL.ordinal())
                .putExtra("crop_rect_from_smart_shot", crop)
                .putParcelableArrayListExtra("path_from_smart_short", points)
                .putExtra("gesture_image_uri_from_smart_short", shot.toString());
        Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        Bitmap cut = null;
        for (int i = 0; i < 100 && cut == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
                while (cursor.moveToNext()) {
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                    if (!uri.equals(shot)) {
                        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                            cut = BitmapFactory.decodeStream(in);
                        }
                    }
                }
            }
        }
        assertNotNull(cut);
        assertEquals(crop.width(), cut.getWidth());
        assertEquals(crop.height(), cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertTrue(Color.alpha(cut.getPixel(180, 390)) == 255);
        assertEquals(CropMode.OVAL, EditorUtils2.getCropMode());
    }

    @Test
    public void knuckleShapeIsStoredAndTheScreenshotGoesWhenLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        // The editor was last left in the free shape.
        app.getSharedPreferences("editor_preferences", Context.MODE_PRIVATE).edit().putInt("crop_mode", 0).commit();
        Bitmap screen = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        screen.eraseColor(0xFF2040C0);
        Intent intent = new Intent("com.huawei.screenshot.editor.EDIT").setPackage(app.getPackageName())
                .putExtra("StartFrom", "com.huawei.featurelayer.systemservicefeature.HwGestureAction")
                .putExtra("com.qeexo.syswideactions.screenshot.bitmap", screen)
                .putExtra("com.qeexo.syswideactions.gesture",
                        KnuckleStroke.through(200, 400, 500, 400, 500, 800, 200, 800, 200, 400));
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        List<Uri> pictures = new ArrayList<>();
        for (int i = 0; i < 100 && pictures.size() < 2; i++) {
            android.os.SystemClock.sleep(50);
            ShadowLooper.idleMainLooper();
            pictures = stored(app);
        }
        // The screenshot and the shape cut along the stroke, a PNG with clear corners.
        assertEquals(2, pictures.size());
        Uri shapeUri = null;
        Bitmap shape = null;
        for (Uri uri : pictures) {
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture.getWidth() < 720) {
                    shapeUri = uri;
                    shape = picture;
                }
            }
        }
        assertNotNull(shape);
        assertTrue(shape.getWidth() + "x" + shape.getHeight(),
                Math.abs(shape.getWidth() - 300) < 10 && Math.abs(shape.getHeight() - 400) < 10);
        assertEquals(0, Color.alpha(shape.getPixel(1, 1)));
        assertEquals(255, Color.alpha(shape.getPixel(150, 200)));
        // Leaving the editor deletes the gesture's screenshot; the shape stays.
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of(shapeUri), stored(app));
    }

    private static List<Uri> stored(Application app) {
        List<Uri> uris = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
            }
        }
        return uris;
    }
}
