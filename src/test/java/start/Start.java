package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.huawei.HwMultiScreenShot.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import host.VendorResources;

import standin.device.StandInScreen;
import standin.remote.DecisionServiceStandIn;
import standin.remote.DetectionServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the system's part for ENTRY, PICTURE and ACTIONs (see README), then prints what
 * the app set up, sent and stored. Run by ./start, not by the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final File out = new File("target/start");

    @Test
    public void run() throws Exception {
        String entry = System.getProperty("start.entry", "app");
        String picture = System.getProperty("start.picture", "");
        String actions = System.getProperty("start.actions", "").trim();
        out.mkdirs();
        if (Boolean.getBoolean("start.log")) { org.robolectric.shadows.ShadowLog.stream = System.out; }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        VendorResources.load(app);
        registerRemoteServices(app);
        if (!picture.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(picture);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + picture);
            }
            StandInScreen.setPicture(bitmap);
        }
        switch (entry) {
            case "app":
                DisplayMetrics metrics = new DisplayMetrics();
                app.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
                System.out.println("display: " + metrics.widthPixels + "x" + metrics.heightPixels
                        + " rotation " + com.android.systemui.screenshot.util.DisplayUtils.getDisplayRotation());
                System.out.println("foldable: " + DisplayUtils.foldable + ", fold mode " + DisplayUtils.getDisplayMode());
                break;
            case "editor":
                // The capture stores the screenshot in MediaStore and opens the editor with it,
                // as HwScreenshotUtil.enterEditorActivity does: it hands its thumbnail removal to
                // ScreenshotAnimator first, then starts the editor with createEditorIntent's extras.
                Uri shot = storeScreenshot(app, BitmapFactory.decodeFile(picture));
                // The app holds SYSTEM_ALERT_WINDOW (a system app is granted it).
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                com.android.systemui.screenshot.ScreenshotAnimator.getInstance().runAnimation(
                        () -> System.out.println("capture: thumbnail removed"), null);
                Intent edit = new Intent(app, com.huawei.screenshot.PhotoEditorActivity.class)
                        .setDataAndType(shot, "image/jpeg")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("AnimatorParams", thumbnail())
                        .putExtra("WithScrollshot", true)
                        .putExtra("StartFrom", "com.android.systemui:screenshot");
                System.out.println("stored screenshot: " + shot);
                Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, edit).setup();
                break;
            case "editor-scrollshot": {
                // The scroll shot stores its long screenshot and opens the editor on it, as
                // ScreenshotFinishTask.startPhotoEditor does: the EDIT action in this package.
                Uri longShot = storeScreenshot(app, BitmapFactory.decodeFile(picture));
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                Intent longEdit = new Intent("com.huawei.screenshot.editor.EDIT").setPackage(app.getPackageName())
                        .setDataAndType(longShot, "image/jpeg")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("WithScrollshot", false)
                        .putExtra("StartFrom", "com.huawei.HwMultiScreenShot");
                System.out.println("stored screenshot: " + longShot);
                Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, longEdit).setup();
                break;
            }
            case "editor-smartshot": {
                // The smart shot (FinishSmartShotTask) hands its picture and an oval drawn around
                // the middle of the screen to the editor: crop mode, crop rect and the path's
                // points, with the stored screenshot's uri.
                Bitmap screen = BitmapFactory.decodeFile(picture);
                Uri original = storeScreenshot(app, screen);
                android.graphics.Rect crop = new android.graphics.Rect(screen.getWidth() / 4, screen.getHeight() / 4,
                        screen.getWidth() * 3 / 4, screen.getHeight() * 3 / 4);
                ArrayList<android.graphics.PointF> points = new ArrayList<>();
                for (int i = 0; i < 100; i++) {
                    double angle = 2 * Math.PI * i / 100;
                    points.add(new android.graphics.PointF((float) (crop.centerX() + crop.width() / 2.0 * Math.cos(angle)),
                            (float) (crop.centerY() + crop.height() / 2.0 * Math.sin(angle))));
                }
                Intent smart = new Intent("com.huawei.screenshot.editor.EDIT").setPackage(app.getPackageName())
                        .setDataAndType(original, "image/jpeg")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("WithScrollshot", false)
                        .putExtra("StartFrom", "com.huawei.smartshot")
                        .putExtra("crop_mode_from_smart_shot", 2)
                        .putExtra("crop_rect_from_smart_shot", crop)
                        .putParcelableArrayListExtra("path_from_smart_short", points)
                        .putExtra("gesture_image_uri_from_smart_short", original.toString());
                System.out.println("stored screenshot: " + original);
                Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, smart).setup();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown ENTRY " + entry);
        }
        idle();
        for (String action : actions.isEmpty() ? new String[0] : actions.split("\\s+")) {
            perform(app, action);
            idle();
        }
        report(app);
    }

    private static com.android.systemui.screenshot.AnimatorParams thumbnail() {
        com.android.systemui.screenshot.AnimatorParams params = new com.android.systemui.screenshot.AnimatorParams();
        params.setBounds(new android.graphics.Rect(40, 1100, 220, 1490));
        params.setDuration(300);
        params.setEnabled(true);
        return params;
    }

    /** Stores a picture as the capture stores a screenshot: a JPEG under Pictures/Screenshots. */
    private static Uri storeScreenshot(Application app, Bitmap picture) throws Exception {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_start.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    /** The other apps' services that the app binds: their stand-ins answer for them. */
    private static void registerRemoteServices(Application app) {
        bindable(app, DecisionServiceStandIn.class, DecisionServiceStandIn.PACKAGE, DecisionServiceStandIn.ACTION);
        bindable(app, DetectionServiceStandIn.class, DetectionServiceStandIn.PACKAGE,
                DetectionServiceStandIn.ACTION_EDITOR, DetectionServiceStandIn.ACTION_CAPTURE);
    }

    private static void bindable(Application app, Class<? extends Service> service, String pkg, String... actions) {
        Service instance = Robolectric.buildService(service).create().get();
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(pkg);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(pkg, service.getName()), instance.onBind(intent));
        }
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(100);
        }
    }

    private static List<View> windows() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views == null ? new ArrayList<>() : new ArrayList<>(views);
    }

    /** The display draws a frame of each window, as a finger only acts on what is on screen. */
    private static void frame() {
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                bitmap.recycle();
            }
        }
        idle();
    }

    private static void perform(Application app, String action) {
        frame();
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalStateException("no window for action " + action);
        }
        View top = windows.get(windows.size() - 1);
        System.out.println("action: " + action);
        if ("back".equals(action)) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (action.startsWith("drag:")) {
            // drag:X1,Y1,X2,Y2[,X3,Y3...]: one finger through the points, ten moves a segment.
            String[] p = action.substring(5).split(",");
            float[] xy = new float[p.length];
            for (int i = 0; i < p.length; i++) {
                xy[i] = Float.parseFloat(p[i]);
            }
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            long down = SystemClock.uptimeMillis();
            long time = down;
            top.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0] - at[0], xy[1] - at[1], 0));
            for (int s = 0; s + 3 < xy.length; s += 2) {
                float x1 = xy[s];
                float y1 = xy[s + 1];
                float x2 = xy[s + 2];
                float y2 = xy[s + 3];
                for (int i = 1; i <= 10; i++) {
                    // A touch screen samples faster than frames come: each move carries the
                    // sample half a step back as history.
                    time += 16;
                    MotionEvent move = MotionEvent.obtain(down, time - 8, MotionEvent.ACTION_MOVE,
                            x1 + (x2 - x1) * (i - 0.5f) / 10 - at[0], y1 + (y2 - y1) * (i - 0.5f) / 10 - at[1], 0);
                    move.addBatch(time, x1 + (x2 - x1) * i / 10 - at[0], y1 + (y2 - y1) * i / 10 - at[1], 1f, 1f, 0);
                    top.dispatchTouchEvent(move);
                }
            }
            top.dispatchTouchEvent(MotionEvent.obtain(down, time + 40, MotionEvent.ACTION_UP,
                    xy[xy.length - 2] - at[0], xy[xy.length - 1] - at[1], 0));
        } else {
            int id = app.getResources().getIdentifier(action, "id", app.getPackageName());
            if (id == 0) {
                // A system dialog's buttons (button1, button2) are framework ids.
                id = app.getResources().getIdentifier(action, "id", "android");
            }
            View view = id == 0 ? null : top.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + action + " in the top window");
            }
            view.performClick();
        }
    }

    private void report(Application app) throws Exception {
        int index = 0;
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                print("window", save(bitmap, "window" + (index++) + ".png"));
            }
        }
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                File file = new File(out, "stored-" + cursor.getString(1));
                // A picture still being written in the background is waited for (up to 10 s):
                // it is taken once its size stays the same over a second.
                long size = -1;
                for (int i = 0; i < 10; i++) {
                    try (InputStream in = resolver.openInputStream(uri)) {
                        Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                    if (file.length() == size && BitmapFactory.decodeFile(file.getPath()) != null) {
                        break;
                    }
                    size = file.length();
                    Thread.sleep(1000);
                    idle();
                }
                print("stored " + uri, file);
            }
        }
        for (File dir : new File[] {app.getFilesDir(), app.getCacheDir(), app.getExternalFilesDir(null)}) {
            copyPictures(dir);
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity: " + describe(intent));
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service: " + describe(intent));
        }
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast: " + describe(broadcast));
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras);
        }
    }

    private void copyPictures(File dir) throws Exception {
        File[] files = dir == null ? null : dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                copyPictures(file);
            } else if (file.getName().matches("(?i).*\\.(png|jpe?g|webp)")) {
                File copy = new File(out, "file-" + file.getName());
                Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                print("stored " + file, copy);
            }
        }
    }

    private File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(out, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    private static void print(String what, File file) {
        System.out.println(what + ": " + file.getAbsolutePath());
    }

    private static String describe(Intent intent) {
        return "action=" + intent.getAction() + " component=" + intent.getComponent()
                + " package=" + intent.getPackage() + " extras=" + (intent.getExtras() == null ? "{}" : intent.getExtras().toString());
    }
}
