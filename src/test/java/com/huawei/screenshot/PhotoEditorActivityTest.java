package com.huawei.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.MotionEvent;
import android.view.View;

import com.android.systemui.screenshot.ScreenshotAnimator;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;

import host.TwoFingers;
import host.VendorResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor as capture opens it: a screenshot in MediaStore, the capture's half of the
 * ScreenshotAnimator handshake, then PhotoEditorActivity with the capture's intent. The picture
 * (720x1560) shows at x 105-615, y 272-1376 of the 720x1560 screen, 0.708 of its size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private static final int WHITE = Color.WHITE;
    private static final int BLUE = 0xFF2040C0;

    private Application app;
    private Uri shot;
    private ActivityController<PhotoEditorActivity> controller;
    private PhotoEditorActivity activity;
    /** Whether each move carries a half-step sample as history; single moves often carry none. */
    private boolean batched = true;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        // The host's clock starts anew each test while the app's last touch-up time is static: a
        // new device has had no touch yet.
        java.lang.reflect.Field lastTouchUp = com.huawei.screenshot.utils.TouchFreqLimiter.class.getDeclaredField("lastTouchUpTime");
        lastTouchUp.setAccessible(true);
        lastTouchUp.setLong(null, 0);
        // Left half 8 px white and blue stripes, right half plain blue.
        Bitmap picture = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(BLUE);
        Paint white = new Paint();
        white.setColor(WHITE);
        for (int x = 0; x < 360; x += 16) {
            canvas.drawRect(x, 0, x + 8, 1560, white);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_test.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        shot = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenshotAnimator.getInstance().runAnimation(() -> { }, null);
        Intent intent = new Intent(app, PhotoEditorActivity.class).setDataAndType(shot, "image/jpeg")
                .putExtra("WithScrollshot", true).putExtra("StartFrom", "com.android.systemui:screenshot");
        controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        activity = controller.get();
        frame();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(50);
        }
    }

    private Bitmap frame() {
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        idle();
        return screen;
    }

    private void tap(int id) {
        frame();
        activity.findViewById(id).performClick();
        idle();
    }

    /** One finger through the points (screen pixels). */
    private void drag(float... xy) {
        frame();
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        long time = down;
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int s = 0; s + 3 < xy.length; s += 2) {
            for (int i = 1; i <= 10; i++) {
                time += 16;
                float x = xy[s] + (xy[s + 2] - xy[s]) * i / 10;
                float y = xy[s + 1] + (xy[s + 3] - xy[s + 1]) * i / 10;
                MotionEvent move;
                if (batched) {
                    move = MotionEvent.obtain(down, time - 8, MotionEvent.ACTION_MOVE,
                            xy[s] + (xy[s + 2] - xy[s]) * (i - 0.5f) / 10, xy[s + 1] + (xy[s + 3] - xy[s + 1]) * (i - 0.5f) / 10, 0);
                    move.addBatch(time, x, y, 1f, 1f, 0);
                } else {
                    move = MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0);
                }
                decor.dispatchTouchEvent(move);
            }
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, time + 40, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Two fingers side by side at X,Y moving from D1 to D2 apart; the display draws between moves. */
    private void pinch(float x, float y, float d1, float d2) {
        frame();
        TwoFingers.pinch(activity.getWindow().getDecorView(), x, y, d1, d2);
        idle();
    }

    private List<Uri> stored() {
        List<Uri> uris = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
            }
        }
        return uris;
    }

    /** Taps save and waits until the editor leaves, the picture written in the background. */
    private Bitmap save() throws Exception {
        tap(R.id.save_action);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        for (Uri uri : stored()) {
            if (!uri.equals(shot)) {
                try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        }
        return null;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void opensTheScreenshotAndShowsIt() {
        assertTrue(activity.editorView.isViewVisible());
        Bitmap screen = frame();
        // The picture's plain right half at its middle.
        assertTrue(near(BLUE, screen.getPixel(500, 800)));
        // Unedited, save leaves without a new picture.
        tap(R.id.save_action);
        idle();
        assertEquals(List.of(shot), stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brushStrokeIsSavedAsJpegAndUndoRedoFollowIt() throws Exception {
        // The doodle tool is selected first; a stroke across the right half at picture y 463.
        drag(440, 600, 600, 600);
        drag(440, 900, 600, 900);
        tap(R.id.undo_action);
        tap(R.id.undo_action);
        tap(R.id.redo_action);
        Bitmap saved = save();
        assertNotNull(saved);
        assertEquals(720, saved.getWidth());
        int brush = EditorUtils2.getBrushColor(0);
        assertTrue(near(brush, saved.getPixel(700 - 160, 463)));
        // The second stroke was undone and not redone.
        assertTrue(near(BLUE, saved.getPixel(540, 887)));
        assertTrue(near(BLUE, saved.getPixel(540, 300)));
    }

    @Test
    public void mosaicBlursAndEraserRestores() throws Exception {
        tap(R.id.editor_menu_mosaic);
        drag(150, 600, 350, 600);
        tap(R.id.editor_menu_brush);
        drag(440, 700, 600, 700);
        tap(R.id.editor_menu_eraser);
        drag(520, 650, 520, 750);
        Bitmap saved = save();
        assertNotNull(saved);
        // Under the mosaic the 8 px stripes give way to 12 px cells: many pixels no longer match
        // the stripe they lay in, while the stripes below the stroke still do.
        int changed = 0;
        int kept = 0;
        for (int x = 100; x < 300; x++) {
            int stripe = (x / 8) % 2 == 0 ? WHITE : BLUE;
            changed += near(stripe, saved.getPixel(x, 463)) ? 0 : 1;
            kept += near(stripe, saved.getPixel(x, 1200)) ? 1 : 0;
        }
        assertTrue("changed under mosaic: " + changed, changed > 40);
        assertTrue("kept elsewhere: " + kept, kept > 150);
        assertTrue(near(WHITE, saved.getPixel(2, 1200)));
        // The eraser gives the doodle's pixels back to the original.
        int y = Math.round((700 - 272) / 0.7083f);
        assertTrue(near(BLUE, saved.getPixel(Math.round((520 - 105) / 0.7083f), y)));
        assertTrue(near(EditorUtils2.getBrushColor(0), saved.getPixel(Math.round((470 - 105) / 0.7083f), y)));
    }

    @Test
    public void ovalCropSavesPngWithClearCorners() throws Exception {
        tap(R.id.id_hot_area_circular);
        // On screen the picture's plain right half is dimmed outside the oval, not inside it.
        Bitmap screen = frame();
        assertTrue(near(BLUE, screen.getPixel(480, 800)));
        assertFalse(near(BLUE, screen.getPixel(600, 290)));
        Bitmap saved = save();
        assertNotNull(saved);
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(255, Color.alpha(saved.getPixel(360, 780)));
    }

    @Test
    public void freeFormCropCutsTheDrawnShape() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.id_hot_area_normal);
        drag(200, 500, 500, 500, 350, 900, 200, 500);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap saved = save();
        assertNotNull(saved);
        // A triangle pointing down: clear top corners of its bottom row, opaque middle.
        assertTrue(saved.getWidth() < 500 && saved.getHeight() < 700);
        assertEquals(0, Color.alpha(saved.getPixel(2, saved.getHeight() - 3)));
        assertEquals(255, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 3)));
    }

    @Test
    public void draggingTheTopLeftHandleCropsTheRectangle() throws Exception {
        drag(98, 265, 250, 500);
        Bitmap saved = save();
        assertNotNull(saved);
        assertTrue(saved.getWidth() < 600 && saved.getHeight() < 1400);
        // What remains is the picture's bottom right: blue.
        assertTrue(near(BLUE, saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5)));
    }

    @Test
    public void movesWithoutHistoryStillDrawAndDragTheHandle() throws Exception {
        batched = false;
        drag(440, 600, 600, 600);
        drag(98, 265, 250, 500);
        Bitmap saved = save();
        assertNotNull(saved);
        assertTrue(saved.getWidth() < 600 && saved.getHeight() < 1400);
        int brush = EditorUtils2.getBrushColor(0);
        int drawn = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            drawn += near(brush, saved.getPixel(x, 141)) ? 1 : 0;
        }
        assertTrue("drawn: " + drawn, drawn > 100);
    }

    @Test
    public void backWithUnsavedChangesAsksAndDiscards() {
        drag(440, 600, 600, 600);
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(shot), stored());
    }

    @Test
    public void shareOffersTheScreenshot() {
        tap(R.id.share_action);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shot, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheScreenshotOnlyWhenConfirmed() {
        tap(R.id.delete_action);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(shot), stored());
        tap(R.id.delete_action);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(stored().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scrollshotWithoutEditsLeavesForTheScrollShot() {
        tap(R.id.scrollshot_action);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Intent scroll = shadowOf(app).getNextStartedService();
        assertEquals("com.huawei.HwMultiScreenShot.start", scroll.getAction());
        assertEquals("com.huawei.HwMultiScreenShot.MultiScreenShotService", scroll.getComponent().getClassName());
        // The capture's screenshot makes way for the scroll shot.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void scrollshotWithEditsAsksFirst() {
        drag(440, 600, 600, 600);
        tap(R.id.scrollshot_action);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        tap(R.id.scrollshot_action);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("com.huawei.HwMultiScreenShot.start", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void pinchZoomsWithinItsLimitsAndALaterStrokeLandsUnderTheFinger() throws Exception {
        // A new user: the one-time zoom tip is still to come (other tests here may have used it).
        EditorUtils2.setGestureTipShown(false);
        // Fingers 10 to 710 px apart at the picture's middle would zoom past 4x unlimited.
        pinch(360, 824, 10, 710);
        Bitmap screen = frame();
        // The 8 px stripes left of the middle show several times wider than the 6 px unzoomed.
        int run = 0;
        int widest = 0;
        for (int x = 250; x < 355; x++) {
            run = near(WHITE, screen.getPixel(x, 600)) ? run + 1 : 0;
            widest = Math.max(widest, run);
        }
        assertTrue("widest stripe " + widest, widest > 15);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scale_control_hint_group).getVisibility());
        // Where the zoomed picture sits on the black backdrop: its left, right and top edge.
        int left = 0;
        while (near(Color.BLACK, screen.getPixel(left, 600))) {
            left++;
        }
        int right = 719;
        while (near(Color.BLACK, screen.getPixel(right, 600))) {
            right--;
        }
        int top = 150;
        while (near(Color.BLACK, screen.getPixel(500, top))) {
            top++;
        }
        drag(420, 700, 560, 700);
        Bitmap saved = save();
        assertNotNull(saved);
        // Zoomed in, within the 4x limit.
        assertTrue("width " + saved.getWidth(), saved.getWidth() < 360 && saved.getWidth() >= 720 / 4);
        float scale = (right - left + 1f) / saved.getWidth();
        int brush = EditorUtils2.getBrushColor(0);
        assertTrue(near(brush, saved.getPixel(Math.round((450 - left) / scale), Math.round((700 - top) / scale))));
        assertTrue(near(brush, saved.getPixel(Math.round((530 - left) / scale), Math.round((700 - top) / scale))));
        assertTrue(near(BLUE, saved.getPixel(Math.round((490 - left) / scale), Math.round((740 - top) / scale))));
        assertTrue(near(BLUE, saved.getPixel(Math.round((600 - left) / scale), Math.round((700 - top) / scale))));
    }
}
