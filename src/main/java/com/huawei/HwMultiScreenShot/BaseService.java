/*
 * A started, not bound, service that decides whether a multi-screenshot session may begin and then
 * records the current foreground activity. The constructor fetches and prepares the shared
 * singletons and binds LongScreenshotClient. onCreate registers a local receiver for permission
 * results, and onDestroy removes it. onStartCommand runs a chain of gates: provisioning, caller
 * intent, capture policy, user restriction, lock screen, a probe capture, single-hand or fold
 * mode, landscape without a navigation bar, and multi-window. Any failing gate ends with
 * START_NOT_STICKY, and most of them also call stopSelf. Once every gate passes, the storage
 * permission is requested. A granted result, or startIfReady with both flags true, reaches
 * recordTopActivity, which stores the top task's names and then calls the subclass's
 * finishWithError.
 */
package com.huawei.HwMultiScreenShot;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.receiver.PermissionResultReceiver;
import com.huawei.android.app.HwMultiWindowEx;
import com.huawei.android.app.StatusBarManagerEx;
import com.huawei.android.app.admin.DeviceRestrictionManager;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.DecisionServiceManager;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.List;

public abstract class BaseService extends Service {
    /**
     * The singletons below are fetched with getInstance(true) in the constructor, so each new
     * service instance gets them prepared again.
     */
    final ScreenConfig displayConfig;
    final ScrollShotController settingsStore;
    final SwipeInjector2 bitmapCache;
    final CompatBoxManager taskTracker;
    final LongScreenshotClient serviceHelper;
    /**
     * Stays null until onCreate, because the constructor runs before the service has a context.
     * Methods that use it, such as disableNavigationBar, must run after onCreate.
     */
    Context appContext = null;

    /**
     * Wraps this service in a ServiceHolder, so results delivered through this receiver can call
     * back into this instance.
     */
    private final PermissionResultReceiver permissionReceiver =
            new PermissionResultReceiver(new ServiceHolder(this));
    /**
     * Only the value 0 lets onStartCommand request the storage permission.
     */
    int captureState = 0;

    /**
     * Runs when the system instantiates the service, before attachment to a context. Nothing here
     * calls Context methods.
     */
    public BaseService() {
        taskTracker = CompatBoxManager.getInstance(true);
        displayConfig = ScreenConfig.getInstance(true);
        settingsStore = ScrollShotController.getInstance(true);
        bitmapCache = SwipeInjector2.getInstance(true);

        displayConfig.initialize();
        taskTracker.initCompactApps();
        settingsStore.useDefaultRects();
        bitmapCache.refreshScreenMetrics();

        // A new client is created and bound per service instance, before onCreate.
        serviceHelper = new LongScreenshotClient();
        serviceHelper.bindService();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes bindService calls fail, so the service is reachable only through
        // startService and onStartCommand.
        return null;
    }

    abstract void finishWithError();

    /**
     * Both flags must be true to proceed. If either is false, the service stops itself without
     * recording anything.
     */
    public void startIfReady(boolean isReady, boolean isAllowed) {
        if (isReady && isAllowed) {
            recordTopActivity();
        } else {
            stopSelf();
        }
    }

    private void recordTopActivity() {
        // The decision service is bound before the top task is read, on every call, whatever
        // happens afterwards.
        DecisionServiceManager.bindDecisionService(this, "com.huawei.screenshot.intent.action.StartScreenShot");

        String errorMessage = "get current package name Exception: ";
        try {
            ActivityManager.RunningTaskInfo topTaskInfo = getTopTaskInfo();
            if (topTaskInfo != null) {
                // A null topActivity would throw NullPointerException here, and the generic catch
                // below logs it.
                String currentActivity = topTaskInfo.topActivity.getPackageName();
                String currentClassName = topTaskInfo.topActivity.getClassName();

                // The package name goes to setNameTag and the class name to setLabel, and both are
                // also passed to taskTracker.onPageChanged.
                displayConfig.setNameTag(currentActivity);
                displayConfig.setLabel(currentClassName);

                taskTracker.onPageChanged(currentActivity, currentClassName);
            } else {
                ScreenshotLog.info("BaseService", "failed to get runningTaskInfo");
            }
        } catch (SecurityException securityException) {
            ScreenshotLog.errorWithThrowable("BaseService", "get current package name error",
                    securityException);
        } catch (Exception exception) {
            ScreenshotLog.errorWithThrowable("BaseService", errorMessage, exception);
        }
        // Reached after a successful recording, a missing task and a caught exception alike, so
        // the subclass's finishWithError always follows a recording attempt.
        finishWithError();
    }


    /**
     * The Boolean is unboxed in the if, so callers must pass a non-null value. If permission is
     * not granted, nothing happens and the service keeps running.
     */
    public void onPermissionChecked(Boolean isPermissionGranted) {
        ScreenshotLog.info("BaseService", "checkPermission hasPermission:" + isPermissionGranted);
        if (isPermissionGranted) {
            recordTopActivity();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // LocalBroadcastManager delivers only in-process broadcasts, so the permission result must
        // be sent from within this app. The matching unregister is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.HwMultiScreenShot.permissionResult");
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the receiver here keeps a destroyed service from receiving later permission
        // results.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
    }

    protected void disableNavigationBar(int flagType) {
        ScreenshotLog.infoFormat("BaseService", "disableNavigationBar: ", flagType);
        // Uses appContext, which is null before onCreate.
        new StatusBarManagerEx().disable(appContext, flagType);
    }

    protected ActivityManager.RunningTaskInfo getTopTaskInfo() {
        String errorMessage = "running task is null";
        ActivityManager manager = getSystemService(ActivityManager.class);
        if (manager == null) {
            errorMessage = "get activity manager failed";
        } else {
            // Asks for at most one task, and the first entry is taken as the top one.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo topInfo = tasks.get(0);
                if (topInfo != null) {
                    return topInfo;
                }
                // The logged message names the last check that failed: a missing manager, a null
                // or empty list, or a null first entry.
                errorMessage = "failed to get runningTaskInfo2";
            }
        }
        ScreenshotLog.info("BaseService", errorMessage);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Falls back to 1 when the setting is absent, so a missing value counts as provisioned and
        // does not block.
        int isProvisioned = Settings.Global
                .getInt(getContentResolver(), "device_provisioned", 1);
        boolean shouldNotStart =
                isProvisioned == 0;

        if (shouldNotStart) {
            ScreenshotLog.info("BaseService", "Provision of device disallows to multiscreenshot");
        } else {
            ScreenshotLog.info("Utils", "send scrollscreenshot information to HwRecSystem");
            Intent eventIntent = new Intent("com.huawei.recsys.action.RECEIVE_EVENT");
            eventIntent.putExtra("eventOperator", "Used");
            eventIntent.putExtra("eventItem", "MultiScreenShot");
            eventIntent.setPackage("com.huawei.recsys");
            sendBroadcastAsUser(eventIntent, UserHandleEx.getUserHandle(-2),
                    "com.huawei.tips.permission.SHOW_TIPS");
            // Mode 0 is MODE_PRIVATE. commit writes synchronously on this thread, and the flag is
            // set on every start that passes the provisioning check.
            SharedPreferences preferences = getSharedPreferences("multi_screenshot_pref", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean("multi_screenshot_used", true).commit();
            }

            // Without an intent or an action, there is nothing to act on, so the service stops.
            if (intent == null || intent.getAction() == null) {
                stopSelf();

                shouldNotStart = true;
            } else {
                // A false return from setSourceIntent rejects the caller and stops the service.
                boolean isSourceIntent = ShareManager.getInstance().setSourceIntent(this, intent);
                if (!isSourceIntent) {
                    ScreenshotLog.error("BaseService", "none system app not allowed to start long screen shot!");
                    stopSelf();
                    shouldNotStart = true;
                } else {
                    ScreenshotLog.info("BaseService", "isShareIntent:" + ScrollShotShareManager.getInstance()
                            .readShareExtras(this, intent));

                    // Collects any restriction found below; if one is set, the start is refused.
                    boolean policy = false;
                    DeviceRestrictionManager restrictionManager = new DeviceRestrictionManager();
                    // When capture is disabled by the restriction manager, a notify broadcast with
                    // result 5 is sent, restricted to holders of the signature-or-system
                    // permission. stopSelf is not called on this path.
                    if (restrictionManager.isScreenCaptureDisabled(null)) {
                        ScreenshotLog.info("BaseService", "AFW DISABLE SCREEN CAPTURE");
                        policy = true;
                        Intent broadcastIntent = new Intent(
                                "com.android.systemui.action.SCREEN_SHOT_NOTIFY");
                        broadcastIntent.putExtra("result", 5);
                        sendBroadcast(broadcastIntent,
                                "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
                    } else {
                        UserManager manager = getSystemService(UserManager.class);
                        // A null UserManager takes the else branch, so it is treated the same as
                        // the no_create_windows restriction.
                        if (manager != null && !manager.hasUserRestriction("no_create_windows")) {
                            boolean isFeatureSupported = false;
                            KeyguardManager keyguardManager = getSystemService(
                                    KeyguardManager.class);
                            if (keyguardManager != null && keyguardManager
                                    .inKeyguardRestrictedInputMode()) {
                                // isFeatureSupported becomes true only when the keyguard is in
                                // restricted input mode, and in that case the start is blocked.
                                isFeatureSupported = true;
                            }
                            if (isFeatureSupported) {
                                ScreenshotLog.info("BaseService", "Can't start as screenLocked!");
                                stopSelf();
                                policy = true;
                            }
                        } else {
                            ScreenshotLog.info("BaseService", "AFW DISALLOW CREATE WINDOW");
                            policy = true;
                        }
                    }
                    if (policy) {
                        shouldNotStart = true;
                    } else {
                        // A probe capture of the real screen rect. It is recycled at once because
                        // it only shows whether capture works on the current page.
                        Bitmap tempBitmap =
                                BitmapHelper.getCurrentBitmap(DisplayUtils.getRealScreenRect()
                                        , true);
                        if (tempBitmap != null) {
                            tempBitmap.recycle();
                        } else {
                            ScreenshotUtils.showToast(this, R.string.screenshot_failed_to_capture_text);
                            ScreenshotLog.error("BaseService", "not allowed to screen shot on current page.");
                            stopSelf();
                            // Returns directly, skipping the shared shouldNotStart check below.
                            return START_NOT_STICKY;
                        }
                        String value = Settings.Global
                                .getString(getContentResolver(), "single_hand_mode");
                        // Any non-empty single_hand_mode value counts as active. A fold device in
                        // display mode 3 is refused in the same way.
                        boolean isInSingleHandMode = !TextUtils.isEmpty(value);
                        if (!isInSingleHandMode
                                && (!DisplayUtils.isFoldDevice() || HwFoldScreenManagerEx.getDisplayMode() != 3)) {
                            shouldNotStart = false;
                        } else {
                            ScreenshotUtils.showToast(this, R.string.multi_screenshot_not_support);
                            ScreenshotLog.info("BaseService", "Can't start as isLazyState or fold mode!");
                            stopSelf();
                            shouldNotStart = true;
                        }
                    }
                }
            }
        }
        // Every refusal above ends here with START_NOT_STICKY, so the system will not restart the
        // service after a refusal.
        if (shouldNotStart) {
            return Service.START_NOT_STICKY;
        }

        // Landscape is allowed only when a navigation bar exists. When it is allowed, event 45 is
        // reported.
        if (displayConfig.isLandscape()) {
            if (!ScreenshotUtils.hasNavigationBar(this)) {
                ScreenshotUtils.showToast(this, R.string.multi_screenshot_not_support_Horizontal);
                ScreenshotLog.info("BaseService", "Can't start as horizontal");
                stopSelf();
                return Service.START_NOT_STICKY;
            }
            BigDataReporter.reportEvent(this, 45);
        }
        boolean useFullScreenWidth = false;
        boolean hasFreeFormWindow = com.huawei.screenshot.common.helper.ScreenshotUtils.getSafeBoolean(
                ScreenshotUtils.getFreeformWindowInfo(), "hasFreeFormWindow", false);
        int bigBrainMode;
        // With a freeform window, the state is 17 and event 48 is reported; otherwise the state is
        // 16. Either value goes to setDisplayState and setFreeformVisibility.
        if (hasFreeFormWindow) {
            bigBrainMode = 17;
            BigDataReporter.reportEvent(this, 48);
        } else {
            bigBrainMode = 16;
        }
        ScreenshotLog.info("BaseService", "hasFreeFormWindow:" + hasFreeFormWindow + " dockStatus:" +
                bigBrainMode);
        ScreenshotUtils.setDisplayState(bigBrainMode);
        ScreenshotUtils.setFreeformVisibility(this, false, bigBrainMode);
        // The multi-window check runs only without a freeform window, on a non-tablet and when not
        // folded.
        boolean pass = !hasFreeFormWindow && !ScreenshotUtils.isTablet() && !ScreenshotUtils.isFoldedMode();
        if (pass) {
            boolean isInMultiWindowMode = false;
            try {
                // If either exception is thrown, isInMultiWindowMode stays false and the start
                // goes ahead.
                isInMultiWindowMode = HwMultiWindowEx.isInMultiWindowMode();
            } catch (NoExtAPIException ex) {
                ScreenshotLog.error("DisplayUtils", "isInMultiWindowMode NoExtAPIException");
            } catch (Exception ex) {
                ScreenshotLog.error("DisplayUtils", LogBuilder.appendAndBuild(ex,
                        LogBuilder.newBuilder("isInMultiWindowMode catch exception: ")));
            }
            if (isInMultiWindowMode) {
                ScreenshotUtils.showToast(this, R.string.multi_screenshot_not_support);
                ScreenshotLog.info("BaseService", "Can't start as isInMultiWindowMode!");
                stopSelf();
                // Here useFullScreenWidth only marks that the service has stopped, so the method
                // returns below.
                useFullScreenWidth = true;
            }
        }
        if (useFullScreenWidth) {
            return Service.START_NOT_STICKY;
        }

        displayConfig.ensureScaleHelper();

        // A resumed preview blocks a new session.
        if (PreviewActivity.isPreviewResumed()) {
            ScreenshotLog.info("BaseService", "Can't start as previewIng!");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // START_STICKY asks the system to restart the service after it is killed. The permission
        // result arrives through ServiceBooleanConsumer.
        if (captureState == 0) {
            PermissionChecker.requestStoragePermission(this,
                    new ServiceBooleanConsumer(this));
        }
        return Service.START_STICKY;
    }
}
