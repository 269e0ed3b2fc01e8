package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.huawei.HwMultiScreenShot.DisplayUtils;
import com.huawei.smartshot.ScreenshotBitmapStub;
import com.huawei.android.internal.util.ScreenshotHelperEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import host.DragAndDrop;
import host.KnuckleStroke;
import host.ReceivingApp;
import host.RemoteServices;
import host.ScrollShotSystem;
import host.TouchScreenInput;
import host.TwoFingers;
import host.VendorResources;

import standin.device.StandInScreen;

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
@Config(shadows = {TouchScreenInput.class, ReceivingApp.Grants.class, DragAndDrop.class})
public class Start {
    /** The vendor framework's default theme (src/test/vendor-res), which the device's themes carry. */
    private static final int VENDOR_THEME = 0x020600cd;
    private static final File OUT = new File("target/start");
    /** The activities started so far, as the system keeps their records until they are destroyed. */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String entry = System.getProperty("start.entry", "app");
        String picture = System.getProperty("start.picture", "");
        String actions = System.getProperty("start.actions", "").trim();
        // Each start shows only its own windows and pictures.
        File[] old = OUT.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        OUT.mkdirs();
        if (Boolean.getBoolean("start.log")) { org.robolectric.shadows.ShadowLog.stream = System.out; }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        VendorResources.load(app);
        RemoteServices.register(app);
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
            case "scroll":
                scroll(app);
                break;
            case "scroll-permission":
                scrollPermission(app);
                break;
            case "scroll-share":
            case "scroll-share-service": {
                // Another app asks for the long picture to be handed to its activity or service.
                boolean toService = entry.endsWith("service");
                Bundle share = new Bundle();
                share.putString("shareType", toService ? "shareToService" : "shareToActivity");
                share.putString("shareAction", ReceivingApp.SHARE_ACTION);
                share.putString("packageName", ReceivingApp.PACKAGE);
                share.putString("componentName", toService ? ReceivingApp.SHARE_SERVICE : ReceivingApp.SHARE_ACTIVITY);
                scrollFrom(app, share);
                break;
            }
            case "scroll-source": {
                // Another app starts the scroll shot and previews the picture itself.
                Bundle source = new Bundle();
                source.putString("sourcePackage", ReceivingApp.PACKAGE);
                scrollFrom(app, source);
                break;
            }
            case "scroll-columns": {
                // The same start on a tablet in landscape whose page has two columns (PICTURE's halves).
                shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ScrollShotSystem columns = ScrollShotSystem.withTwoColumns(app);
                columns.start();
                System.out.println("scroll-columns: service stopped itself " + columns.runUntilStopped(300_000)
                        + ", panes scrolled to " + StandInScreen.getScrollOffset() + " and " + StandInScreen.getRightScrollOffset());
                columns.destroy();
                System.out.println("scroll-columns: preview in " + columns.startRequestedActivity());
                break;
            }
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
                started(Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, edit).setup());
                break;
            case "crop":
                startCrop(app, null);
                break;
            case "knuckle":
            case "float":
            case "editor-knuckle":
                // The first drag: is the knuckle's stroke on the screen, before the app starts.
                if (!actions.startsWith("drag:")) {
                    throw new IllegalArgumentException(entry + " needs a drag: action first");
                }
                String stroke = actions.split("\\s+")[0];
                actions = actions.substring(stroke.length()).trim();
                if ("float".equals(entry)) {
                    startFloat(app, knuckleGesture(stroke));
                } else if ("editor-knuckle".equals(entry)) {
                    startKnuckleEditor(app, knuckleGesture(stroke));
                } else {
                    startCrop(app, knuckleGesture(stroke));
                }
                break;
            case "capture":
                provisioned(app);
                // The system's screenshot helper binds the screenshot service its framework names and
                // sends it the take-screenshot message; here that service is the app's.
                RemoteServices.registerSystemScreenshotService(app);
                new ScreenshotHelperEx(app).takeScreenshot(1, true, true, new Handler(Looper.getMainLooper()));
                break;
            case "voice":
                provisioned(app);
                // The voice assistant binds the voice screenshot service and sends it a message; the
                // service asks the system's screenshot service, which is the app's.
                RemoteServices.registerSystemScreenshotService(app);
                Intent voice = new Intent().setClassName(app, "com.android.systemui.screenshot.HwVoiceScreenShotService");
                new Messenger(serviceOf(voice).onBind(voice)).send(Message.obtain(null, 1));
                break;
            case "chooser":
                provisioned(app);
                // The control centre opens the chooser; a full screenshot binds the system's
                // screenshot service, which is the app's.
                RemoteServices.registerSystemScreenshotService(app);
                startActivity(new Intent().setClassName(app, "com.android.systemui.screenshot.ShotSelectDialog")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "flashlight":
                // The launcher starts the shortcut with the bounds of the icon that was tapped.
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, "com.android.systemui.flashlight.FlashlightActivity");
                launcher.setSourceBounds(new android.graphics.Rect(0, 0, 96, 96));
                startActivity(launcher);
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
                started(Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, longEdit).setup());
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
                started(Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, smart).setup());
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

    /**
     * The scrolling screenshot as the system starts it (the capture's scroll-shot button), with the
     * storage permission granted; time passes until the service stops itself.
     */
    private static void scroll(Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start();
        boolean stopped = system.runUntilStopped(120_000);
        System.out.println("scroll: service stopped itself " + stopped + ", screen scrolled to "
                + StandInScreen.getScrollOffset());
        system.destroy();
        System.out.println("scroll: preview in " + system.startRequestedActivity());
    }

    /**
     * The scrolling screenshot started by another app (ReceivingApp, a system app) with its extras;
     * prints what it received and the uri grants the app made to it.
     */
    private static void scrollFrom(Application app, Bundle extras) {
        ReceivingApp.install(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start(extras);
        System.out.println("scroll: service stopped itself " + system.runUntilStopped(120_000));
        system.destroy();
        Intent received = ReceivingApp.received(app);
        System.out.println("received by " + ReceivingApp.PACKAGE + ": " + (received == null ? "nothing" : describe(received)
                + " data=" + received.getData() + " type=" + received.getType() + " flags=0x" + Integer.toHexString(received.getFlags())));
        for (String grant : ReceivingApp.Grants.GRANTED) {
            System.out.println("uri grant: " + grant);
        }
    }

    /**
     * The scrolling screenshot started without the storage permission: the service asks for it
     * with PermissionActivity, which the system starts with that intent; the system's permission
     * dialog is answered "deny", so the app explains in its own dialog.
     */
    private static void scrollPermission(Application app) throws ClassNotFoundException {
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.withholdStoragePermission();
        system.start();
        idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        System.out.println("activity: " + describe(ask));
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> activity =
                (Class<? extends android.app.Activity>) Class.forName(ask.getComponent().getClassName());
        system.answerPermissionRequest(started(Robolectric.buildActivity(activity, ask).setup()).get(), false);
    }

    private static com.android.systemui.screenshot.AnimatorParams thumbnail() {
        com.android.systemui.screenshot.AnimatorParams params = new com.android.systemui.screenshot.AnimatorParams();
        params.setBounds(new android.graphics.Rect(40, 1100, 220, 1490));
        params.setDuration(300);
        params.setEnabled(true);
        return params;
    }

    /** The device has been set up (its setup wizard is done). */
    private static void provisioned(Application app) {
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
    }

    /** The app's service (named as in the manifest) created for the intent. */
    @SuppressWarnings("unchecked")
    private static Service serviceOf(Intent intent) throws Exception {
        return Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()),
                intent).create().get();
    }

    /** Starts the app's activity (named as in the manifest) with the intent, as the system would. */
    @SuppressWarnings("unchecked")
    private static void startActivity(Intent intent) throws Exception {
        started(Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).setup());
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

    /**
     * The device's part for the smart shot: it grants the app's storage and overlay permissions,
     * has free storage and a theme with the vendor attributes.
     */
    private static void smartShotDevice(Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // The host's MediaStore keeps rows for the main thread only: AsyncTask work runs there.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** The whole screen as a capture reads it. */
    private static Bitmap screenshot() {
        Rect screen = StandInScreen.getScreenBounds();
        return StandInScreen.capture(screen.width(), screen.height());
    }

    /** A knuckle stroke along the points of a drag: action. */
    private static Gesture knuckleGesture(String drag) {
        String[] p = drag.substring(5).split(",");
        float[] xy = new float[p.length];
        for (int i = 0; i < p.length; i++) {
            xy[i] = Float.parseFloat(p[i]);
        }
        return KnuckleStroke.through(xy);
    }

    /**
     * Starts the shape crop activity that the intent's action resolves to. The capture's partial
     * shot (knuckle null) hands the screen over as a bitmap binder; the knuckle gesture service
     * sends the screen as a bitmap with the knuckle's gesture.
     */
    private static void startCrop(Application app, Gesture knuckle) throws Exception {
        smartShotDevice(app);
        Bitmap shot = screenshot();
        Intent intent = new Intent("com.huawei.smartshot.CropActivity").setPackage(app.getPackageName());
        if (knuckle == null) {
            Bundle extras = new Bundle();
            extras.putBinder("com.android.systemui.screenshot.bitmap", new ScreenshotBitmapStub() {
                @Override
                public Bitmap getScreenshotBitmap() {
                    return shot;
                }
            });
            intent.putExtras(extras);
        } else {
            intent.putExtra("com.qeexo.syswideactions.screenshot.bitmap", shot)
                    .putExtra("com.qeexo.syswideactions.gesture", knuckle);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        intent.setClassName(app, info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        controller.get().getTheme().applyStyle(VENDOR_THEME, true);
        started(controller.setup());
    }

    /**
     * The knuckle gesture service's hand-over to the editor: the EDIT action in this package with
     * the screen (PICTURE) as a bitmap and the knuckle's stroke as a gesture.
     */
    private static void startKnuckleEditor(Application app, Gesture knuckle) {
        // The device's editor was last left in the free shape (the crop mode it keeps on pause).
        app.getSharedPreferences("editor_preferences", Context.MODE_PRIVATE).edit().putInt("crop_mode", 0).commit();
        Intent intent = new Intent("com.huawei.screenshot.editor.EDIT").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("StartFrom", "com.huawei.featurelayer.systemservicefeature.HwGestureAction")
                .putExtra("com.qeexo.syswideactions.screenshot.bitmap", screenshot())
                .putExtra("com.qeexo.syswideactions.gesture", knuckle);
        started(Robolectric.buildActivity(com.huawei.screenshot.PhotoEditorActivity.class, intent).setup());
    }

    /**
     * The gesture service's floating shot: it starts the float service by its component to
     * capture the screen when the knuckle goes down, and again to show the knuckle's shape.
     */
    private static void startFloat(Application app, Gesture knuckle) throws Exception {
        smartShotDevice(app);
        String start = "com.huawei.smartshot.floatmode.start";
        Intent intent = new Intent().setClassName(app, "com.huawei.smartshot.floatmode.FloatService");
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        ServiceController<? extends Service> controller = Robolectric.buildService(
                Class.forName(info.serviceInfo.name).asSubclass(Service.class),
                new Intent(intent).putExtra(start, "screenshot")).create().startCommand(0, 1);
        // The stroke takes the finger a moment: the capture is done by the time it ends.
        Thread.sleep(300);
        controller.withIntent(new Intent(intent).putExtra(start, "show")
                .putExtra("com.qeexo.syswideactions.gesture", knuckle)).startCommand(0, 2);
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The app's worker threads finish what they were handed before the main thread goes on.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper();
            finishActivities();
            SystemClock.sleep(100);
        }
    }

    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        activities.add(controller);
        return controller;
    }

    /** An activity that called finish() is paused, stopped and destroyed, as the system does. */
    private static void finishActivities() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                System.out.println("finished: " + controller.get().getClass().getName());
                controller.pause().stop().destroy();
            }
        }
    }

    /** The windows on screen, bottom to top: as the window manager stacks them, by window type. */
    private static List<View> windows() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> windows = views == null ? new ArrayList<>() : new ArrayList<>(views);
        windows.sort(java.util.Comparator.comparingInt(view -> view.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) view.getLayoutParams()).type : 0));
        return windows;
    }

    /** The display draws a frame of each window, as a finger only acts on what is on screen. */
    private static void frame() {
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                draw(window).recycle();
            }
        }
        idle();
    }

    private static Bitmap draw(View window) {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void perform(Application app, String action) throws java.io.IOException {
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
            // drag:X1,Y1,X2,Y2[,X3,Y3...]: one finger along the points in turn.
            String[] p = action.substring(5).split(",");
            float x1 = Float.parseFloat(p[0]);
            float y1 = Float.parseFloat(p[1]);
            float x2 = x1;
            float y2 = y1;
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            long down = SystemClock.uptimeMillis();
            long time = down;
            top.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1], 0));
            for (int k = 2; k + 1 < p.length; k += 2) {
                x2 = Float.parseFloat(p[k]);
                y2 = Float.parseFloat(p[k + 1]);
                for (int i = 1; i <= 10; i++) {
                    time += 16;
                    // A touch screen samples faster than frames come: each move carries the
                    // sample half a step back as history.
                    MotionEvent move = MotionEvent.obtain(down, time - 8, MotionEvent.ACTION_MOVE,
                            x1 + (x2 - x1) * (i - 0.5f) / 10 - at[0], y1 + (y2 - y1) * (i - 0.5f) / 10 - at[1], 0);
                    move.addBatch(time, x1 + (x2 - x1) * i / 10 - at[0], y1 + (y2 - y1) * i / 10 - at[1], 1f, 1f, 0);
                    top.dispatchTouchEvent(move);
                }
                x1 = x2;
                y1 = y2;
            }
            top.dispatchTouchEvent(MotionEvent.obtain(down, time + 40, MotionEvent.ACTION_UP, x2 - at[0], y2 - at[1], 0));
        } else if (action.startsWith("hold:")) {
            // hold:X1,Y1,X2,Y2: the finger presses, holds past the long-press time, moves and lets go;
            // the system's drag and drop takes a drag the app starts.
            String[] p = action.substring(5).split(",");
            DragAndDrop.Drag drag = DragAndDrop.hold(top, Float.parseFloat(p[0]), Float.parseFloat(p[1]),
                    Float.parseFloat(p[2]), Float.parseFloat(p[3]));
            if (drag == null) {
                System.out.println("drag: none started");
                return;
            }
            File shadow = save(drag.shadow, "drag-shadow.png");
            System.out.println("drag: clip " + drag.clip.getItemAt(0).getUri() + " (" + drag.clip.getDescription().getLabel()
                    + "), its shadow held at " + drag.touch.x + "," + drag.touch.y + ": " + shadow.getAbsolutePath());
            System.out.println("drag: dropped at " + drag.dropped.toShortString() + ", taken by a window: " + drag.result
                    + (drag.returnedTo == null ? "" : ", the shadow goes back to " + drag.returnedTo.toShortString()));
        } else if (action.startsWith("pinch:")) {
            // pinch:X,Y,D1,D2: two fingers side by side centred at X,Y, moving from D1 to D2 apart.
            String[] p = action.substring(6).split(",");
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            float x = Float.parseFloat(p[0]) - at[0];
            float y = Float.parseFloat(p[1]) - at[1];
            float d1 = Float.parseFloat(p[2]);
            float d2 = Float.parseFloat(p[3]);
            TwoFingers.pinch(top, x, y, d1, d2);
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
        // Work the app hands to a background thread (a save) ends within a moment; a screen it then
        // finishes is destroyed before the windows are drawn. The clock stands still meanwhile.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            finishActivities();
        }
        int index = 0;
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                print("window", save(draw(window), "window" + (index++) + ".png"));
            }
        }
        ContentResolver resolver = app.getContentResolver();
        // A picture the app is still saving in the background may not have its row yet: the rows
        // are counted until the count stays the same twice in a row (up to 10 s).
        int rows = -1;
        int steady = 0;
        for (int i = 0; i < 10 && steady < 2; i++) {
            int now;
            try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                now = cursor == null ? 0 : cursor.getCount();
            }
            steady = now == rows ? steady + 1 : 0;
            rows = now;
            Thread.sleep(500);
            idle();
        }
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                File file = new File(OUT, "stored-" + cursor.getString(1));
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
                File copy = new File(OUT, "file-" + file.getName());
                Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                print("stored " + file, copy);
            }
        }
    }

    private static File save(Bitmap bitmap, String name) throws java.io.IOException {
        File file = new File(OUT, name);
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
