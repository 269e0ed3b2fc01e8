/*
 * Runs a service that turns a drawn gesture into a cropped, saved image shown in a floating view.
 * Commands arrive as a string extra on each start intent. "screenshot" captures the display on a
 * background thread and stores it. "show" reads the gesture and package extras, crops the stored
 * capture to the gesture's path, saves it as PNG, and either shows it in the floating view or
 * opens the overlay-permission settings. "hide" hides the view and "capture_fail" shows a toast.
 * The fields carry state from one command to the next, so a "show" relies on an earlier
 * "screenshot" and recaptures when none is usable.
 */
package com.huawei.smartshot.floatmode;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.PathSmoothUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.concurrent.CompletableFuture;

public class FloatService extends Service {
    private static final String TAG = "FloatService";
    /**
     * Created in onCreate, so it is null only before that call.
     */
    FloatView floatView;
    private Context serviceContext;
    /**
     * Holds the last gesture path that was read. It stays set across commands until a later intent
     * carries a new gesture.
     */
    private Path gesturePath;
    private String screenshotPackageName;
    /**
     * Written from the background capture thread and read by "show" and onDestroy.
     */
    private Bitmap screenBitmap;
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    /**
     * Measures the real display size, including system decorations, and captures it at the current
     * rotation. The capture is copied into a mutable ARGB_8888 bitmap and then recycled, so the
     * caller owns only the copy. A null or recycled result also shows a failure toast through
     * serviceContext, not through the context argument.
     */
    private Bitmap getScreenshotBitmap(Context context) {
        if (context == null) {
            ScreenshotLog.info(TAG, "getScreenshotBitmap input param invalid");
            return null;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            ScreenshotLog.info(TAG, "getScreenshotBitmap getSystemService WindowManager failed");
            return null;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int rotation = defaultDisplay.getRotation();
        LogBuilder.appendAndLog(new StringBuilder().append("getScreenshotBitmap width:").append(width).append(" height:")
                .append(height).append(" rotation:"), rotation, "BitmapHelper");
        Bitmap screenshot = null;
        // A zero or negative size skips the capture and leaves the result null, which leads to the
        // toast.
        if (width <= 0 || height <= 0) {
            ScreenshotLog.info("BitmapHelper", "getScreenshotBitmap invalid input param");
        } else {
            Bitmap screenshotHW = SurfaceControlEx.screenshotHW(new Rect(0, 0, width, height), width, height, rotation);
            if (screenshotHW == null || screenshotHW.isRecycled()) {
                ScreenshotLog.info("BitmapHelper", "getScreenshotBitmap SurfaceControl screenshot return null");
                screenshot = screenshotHW;
            } else {
                screenshot = screenshotHW.copy(Bitmap.Config.ARGB_8888, true);
                screenshotHW.recycle();
            }
        }
        if (screenshot == null || screenshot.isRecycled()) {
            ScreenshotUtils.showToast(this.serviceContext, R.string.screenshot_failed_to_capture_text);
        }
        return screenshot;
    }

    private boolean startWithIntent(Intent intent) {
        String action;
        try {
            action = intent.getStringExtra("com.huawei.smartshot.floatmode.start");
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "startWithIntent BadParcelableException.");
            action = "";
        } catch (Exception e) {
            ScreenshotLog.info(TAG, LogBuilder.newBuilder("startWithIntent Exception:").append(e.getClass()).toString());
            action = "";
        } catch (Throwable e) {
            ScreenshotLog.error(TAG, "startWithIntent throwable ");
            action = "";
        }
        // Any failure reading the action leaves it empty, and an empty action reaches the
        // unknown-action branch and returns false.
        if ("show".equals(action)) {
            boolean isDataValid;
            try {
                isDataValid = readIntentData(intent);
            } catch (BadParcelableException e) {
                ScreenshotLog.error(TAG, "checkReadIntentData BadParcelableException.");
                isDataValid = false;
            } catch (Exception e) {
                ScreenshotLog.error(TAG, LogBuilder.appendException(e, LogBuilder.newBuilder("checkReadIntentData Exception:")));
                isDataValid = false;
            }
            // Returning false here makes onStartCommand return START_NOT_STICKY.
            if (!isDataValid) {
                ScreenshotLog.info(TAG, "start float service intent param invalid");
                return false;
            }
            ScreenshotLog.info(TAG, "start float service onStartCommond show");
            String message;
            // The path is null only if no intent has yet carried a gesture.
            if (this.gesturePath == null) {
                message = "start float service showFloatView gesture path invalid";
            } else {
                // A missing capture, for example a "show" that arrives before the async
                // "screenshot" has finished, triggers a synchronous capture here.
                Bitmap bitmap = this.screenBitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    ScreenshotLog.info(TAG, "showFloatView screen bitmap is null or recycled, get screenshot bitmap again");
                    this.screenBitmap = getScreenshotBitmap(this.serviceContext);
                }
                // The float bounds and their rounded integer rectangle are both handed to the
                // crop.
                RectF bounds = new RectF();
                this.gesturePath.computeBounds(bounds, true);
                Rect rect = new Rect();
                bounds.round(rect);
                Bitmap currentBitmap = this.screenBitmap;
                if (currentBitmap == null || currentBitmap.isRecycled()) {
                    message = "showFloatView screen bitmap again is null or recycled, return";
                } else {
                    Bitmap cropBitmap = BitmapHelper.cropBitmapByPath(this.screenBitmap, this.gesturePath, bounds, rect);
                    if (cropBitmap == null || cropBitmap.isRecycled()) {
                        message = "start float service showFloatView crop bitmap invalid";
                    } else {
                        // The crop is saved before the overlay permission is checked, so it is
                        // stored even when the view cannot be shown. The file name comes from the
                        // package name last received, which is null if none was ever sent.
                        Uri uri = BitmapHelper.saveBitmap(this.serviceContext, cropBitmap,
                                BitmapHelper.getImageFileName(this.screenshotPackageName), "image/png", null);
                        if (Settings.canDrawOverlays(this)) {
                            ScreenshotLog.info(TAG, "start show float view");
                            FloatView view = this.floatView;
                            if (view != null) {
                                view.show(cropBitmap, uri);
                            }
                            return true;
                        }
                        ScreenshotLog.info(TAG, "start float service startActivity for permission");
                        // The message is preset to the not-found text, so if the settings screen
                        // cannot be found, that text is what gets logged.
                        message = "start float service startActivity ActivityNotFoundException";
                        try {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            if (packageUri == null) {
                                ScreenshotLog.error(TAG, "showFloatView startActivity with null uri");
                            }
                            Intent permissionIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageUri);
                            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Opening settings counts as success even though nothing is shown. The
                            // user has to trigger "show" again after granting the permission.
                            startActivity(permissionIntent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            // message already describes this failure
                        } catch (Exception e) {
                            message = LogBuilder.appendException(e, LogBuilder.newBuilder("start float service startActivity Exception:"));
                        }
                    }
                }
            }
            // Each failure after the intent data was read only logs here and still falls through
            // to return true.
            ScreenshotLog.info(TAG, message);
        } else if ("screenshot".equals(action)) {
            ScreenshotLog.info(TAG, "start float service onStartCommond screenshot");
            // Returns true at once, before the capture finishes. The task runs on the common
            // fork-join pool and replaces the stored bitmap only when the capture succeeds.
            CompletableFuture.runAsync(() -> {
                Bitmap bitmap = getScreenshotBitmap(this);
                ScreenshotLog.info(TAG, "start float service screenshot runnable");
                if (bitmap != null) {
                    this.screenBitmap = bitmap;
                    ScreenshotLog.info(TAG, "start float service screenshot set bitmap success");
                }
            });
        } else if ("hide".equals(action)) {
            ScreenshotLog.info(TAG, "start float service onStartCommond hide");
            FloatView view = this.floatView;
            if (view != null) {
                view.hide();
            }
        } else if ("capture_fail".equals(action)) {
            ScreenshotLog.info(TAG, "start float service onStartCommond capture failed.");
            ScreenshotUtils.showToast(this.serviceContext, R.string.screenshot_failed_to_capture_text);
            return false;
        } else {
            ScreenshotLog.info(TAG, "start float service onStartCommond with unkown action param:" + action);
            return false;
        }
        return true;
    }

    /**
     * Each extra is optional, and a missing one keeps the previously stored value. The gesture is
     * converted to a path, smoothed, then closed. A null gesture, an empty package name or a
     * failure while reading the extras returns false.
     */
    private boolean readIntentData(Intent intent) {
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.gesture")) {
                Gesture gesture = (Gesture) intent.getParcelableExtra("com.qeexo.syswideactions.gesture");
                if (gesture == null) {
                    ScreenshotLog.error(TAG, "get gesture error, gesture is null, return");
                    return false;
                }
                this.gesturePath = gesture.toPath();
                this.gesturePath = PathSmoothUtils.smoothPath(this.gesturePath);
                this.gesturePath = PathSmoothUtils.buildCubicClosure(this.gesturePath);
                ScreenshotLog.info(TAG, "get gesture path from intent success");
            }
            // A missing extra keeps the previous package name. A present but empty one fails the
            // whole read, even when a gesture was already stored from the same intent.
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.packagename")) {
                String packageName = intent.getStringExtra("com.qeexo.syswideactions.screenshot.packagename");
                if (TextUtils.isEmpty(packageName)) {
                    ScreenshotLog.error(TAG, "get package name from intent error, return");
                    return false;
                }
                ScreenshotLog.info(TAG, "current screenshot package name is: " + packageName);
                this.screenshotPackageName = packageName;
            }
            return true;
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "readIntentData. BadParcelableException. ");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, LogBuilder.appendException(e, LogBuilder.newBuilder("readIntentData. Exception:")));
        } catch (Throwable e) {
            ScreenshotLog.error(TAG, "readIntentData throwable ");
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // With no view, lastOrientation stays 0, and the hide step is skipped in any case.
        int lastOrientation = 0;
        if (this.floatView != null) {
            lastOrientation = this.floatView.getOrientation();
        }
        ScreenshotLog.info(TAG, "onConfigurationChanged new orientation:" + configuration.orientation + " lastOrientation:" + lastOrientation);
        // A real orientation change hides the view, because its layout was built for the previous
        // orientation.
        if (!(lastOrientation == configuration.orientation || this.floatView == null)) {
            this.floatView.hide();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        ScreenshotLog.info(TAG, "start float service onCreate");
        super.onCreate();
        this.floatView = new FloatView(this);
        this.serviceContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Only senders holding the given permission can deliver the broadcast. The receiver is
        // unregistered in onDestroy.
        registerReceiver(this.screenOffReceiver, intentFilter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
    }

    @Override
    public void onDestroy() {
        ScreenshotLog.info(TAG, "float service onDestroy");
        // Recycles the stored capture so its pixels are released when the service stops.
        if (!(this.screenBitmap == null || this.screenBitmap.isRecycled())) {
            this.screenBitmap.recycle();
            this.screenBitmap = null;
        }
        unregisterReceiver(this.screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ScreenshotLog.info(TAG, "start float service onStartCommond");
        if (intent == null) {
            ScreenshotLog.info(TAG, "start float service intent is invalid");
            return Service.START_NOT_STICKY;
        }
        try {
            // A false result ends without restart. A true result, or an exception caught below,
            // falls through to the base class's default return value.
            if (!startWithIntent(intent)) {
                return Service.START_NOT_STICKY;
            }
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "startWithIntent BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, LogBuilder.newBuilder("startWithIntent  Exception:").append(getClass()).toString());
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
