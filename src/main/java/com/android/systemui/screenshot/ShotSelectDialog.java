/*
 * Runs the screenshot-type picker: an activity that shows an AlertDialog with a list of shot types
 * and binds to the screenshot service to request a capture. onCreate registers a close-dialog
 * receiver and a single-hand setting observer, then reads orientation, sliding mode and font
 * scale. It builds the item codes in mScreenShotItems, which back mAdapter, and only then shows
 * and positions the dialog; onDestroy undoes these registrations and dismisses. A capture goes
 * through takeScreenshot, which binds under mLock and posts a timeout, and then through
 * sendTakeScreenshotMessage, which sends the request with a reply Messenger. Sub-panel control,
 * background bitmap and panel width come from calls to the systemui remote content provider, and
 * closing the dialog finishes the activity.
 */
package com.android.systemui.screenshot;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.dependency.Dependency;
import com.android.systemui.screenshot.dependency.DependencyFactory;
import com.android.systemui.screenshot.dependency.ScreenshotPolicy;
import com.android.systemui.screenshot.dependency.ServiceBinder;
import com.android.systemui.screenshot.qs.QsBackgroundView;
import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.FoldScreenUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.android.systemui.screenshot.util.SingleHandUtils;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.content.ContentResolverEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.view.WindowManagerEx;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShotSelectDialog extends BaseActivity
        implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnLayoutChangeListener {
    /**
     * When this package, or a smart-shot activity, is present, item 1 (the partial shot) is
     * offered.
     */
    private static final String APP_SMARTSHOT_PKG_NAME = "com.huawei.smartshot";
    /**
     * Delay before mTimeoutRunnable runs after a successful bind: 10800 ms, that is 10.8 s.
     */
    private static final long BIND_SERVICE_TIMEOUT_MS = 10800L;
    /**
     * Item 2 (the scroll shot) needs this package to be installed.
     */
    private static final String SCROLL_SHOT_PKG_NAME = "com.huawei.HwMultiScreenShot";

    private static final String TAG = "ShotSelectDialog";
    private AlertDialog mAlertDialog;
    Context mContext;
    private Window mDialogWindow;
    private ShotSelectDialogListView mListView;
    /**
     * Set to true once the font scale has been clamped to 2.0; it is never reset.
     */
    boolean mIsFontScaleClamped;
    /**
     * True when the clamped font scale is at least 1.5. showDialog then widens the cancel button
     * margins.
     */
    boolean mIsLargeFont;
    /**
     * Read once in onCreate from the secure setting; it chooses the left side (value 1) or the
     * right side for the dialog.
     */
    private boolean mIsSlidingMode;
    Context mAppContext;
    /**
     * Guards mServiceConnection, so that only one bind is started at a time.
     */
    final Object mLock = new Object();
    /**
     * Created on the thread that builds the activity. It runs the bind timeout, and its looper
     * carries the replies to the service request.
     */
    final Handler mHandler = new Handler();
    final Runnable mTimeoutRunnable = new BindTimeoutRunnable(this);
    /**
     * Null while no bind is in progress; takeScreenshot binds only when it is null.
     */
    ServiceConnection mServiceConnection = null;
    ShotMenuAdapter mAdapter = new ShotMenuAdapter(this, null);
    Handler mMessageHandler = null;
    private Window mOriginalWindow;
    private ScreenshotPolicy mPolicy;
    /**
     * Item codes in display order. Code 0 is always first and at most three codes are added.
     */
    List mScreenShotItems = new ArrayList(3);
    /**
     * Starts as portrait (1) and is overwritten in onCreate and on each orientation change.
     */
    int mOrientation = 1;
    boolean mIsSingleHand = false;
    private final BroadcastReceiver mCloseReceiver = new CloseDialogReceiver(this);
    private final AdapterView.OnItemClickListener mItemClickListener = new ShotItemClickListener(this);
    final Runnable mDismissRunnable = new DismissRunnable(this);
    final Runnable mShowRunnable = new ShowRunnable(this);
    final Runnable mLayoutRunnable = new LayoutRunnable(this);
    /**
     * Registered in onCreate for the single_hand_mode global setting and unregistered in
     * onDestroy.
     */
    private ContentObserver mSingleHandObserver = new SingleHandObserver(this, new Handler());

    /**
     * Sends message code 1 to the bound service. The reply Messenger wraps a HotspotHandler on
     * mHandler's looper that holds the connection. arg1 is always 0, and arg2 is 1 only when the
     * device has a navigation bar. A RemoteException is only logged, with no retry.
     */
    public void sendTakeScreenshotMessage(ServiceConnection connection, IBinder service) {
        ScreenshotLog.info(TAG, "takeScreenshot run");
        Message msg = Message.obtain(null, 1);
        msg.replyTo = new Messenger(new HotspotHandler(this, this.mHandler.getLooper(), connection));
        msg.arg1 = 0;
        msg.arg2 = 0;
        if (DisplayUtils.hasNavigationBar(this.mContext)) {
            msg.arg2 = 1;
        }
        try {
            new Messenger(service).send(msg);
        } catch (RemoteException e) {
            ScreenshotLog.errorWithThrowable(TAG, "takeScreenshot, send msg catch RemoteException", e);
        }
    }

    /**
     * Reports the cancel type -1, closes the sub-panel, then dismisses the dialog, which also
     * finishes the activity.
     */
    public void onCancelClick(View v) {
        BdReporter.reportEventWithType(this.mContext, 92, "SHOT_TYPE:-1");
        dismissSubPanel();
        dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenshotLog.info(TAG, "onCreate");
        this.mContext = this;
        this.mAppContext = getApplicationContext();
        // A failed registration is only logged so that setup continues; unregisterReceiver in
        // onDestroy is guarded the same way.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("com.huawei.android.action.show_keyguard");
            registerReceiver(this.mCloseReceiver, filter);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.errorWithThrowable(TAG, "registerCloseDialogReceiver catch IllegalArgumentException", e);
        } catch (Exception e2) {
            ScreenshotLog.errorWithThrowable(TAG,
                    LogBuilder.appendThrowable(e2, LogBuilder.newBuilder("registerCloseDialogReceiver catch ")), e2);
        }
        ContentResolverEx.registerContentObserver(getContentResolver(), Settings.Global.getUriFor("single_hand_mode"), true, this.mSingleHandObserver, -1);
        this.mOriginalWindow = getWindow();
        this.mIsSingleHand = SingleHandUtils.isSingleHandModeOn(this);
        this.mOrientation = getResources().getConfiguration().orientation;
        this.mIsSlidingMode = Settings.Secure.getInt(this.mContext.getContentResolver(), "notification_sliding_mode", 0) == 1;
        // The provider must be installed before the policy lookup below. A null policy turns off
        // the background view, positioning and sub-panel calls.
        Dependency.setProvider(new DependencyFactory());
        this.mPolicy = (ScreenshotPolicy) Dependency.get(ScreenshotPolicy.class);
        // The order matters: showDialog reads mIsLargeFont and needs the menu items for the
        // adapter, and updateWindowLayout needs the dialog window that showDialog creates.
        updateFontScale();
        updateMenuItems();
        showDialog();
        updateWindowLayout();
        this.mMessageHandler = new MenuHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenshotLog.info(TAG, "onDestroy dismissDialog");
        try {
            unregisterReceiver(this.mCloseReceiver);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.errorWithThrowable(TAG, "unregisterCloseDialogReceiver catch IllegalArgumentException", e);
        } catch (Exception e2) {
            ScreenshotLog.errorWithThrowable(TAG,
                    LogBuilder.appendThrowable(e2, LogBuilder.newBuilder("unregisterCloseDialogReceiver catch ")), e2);
        }
        getContentResolver().unregisterContentObserver(this.mSingleHandObserver);
        // The dismiss listener is cleared first so that tearing down does not report type -2 or
        // call finish again from onDismiss.
        AlertDialog alertDialog = this.mAlertDialog;
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
        }
        dismissDialog();
    }

    /**
     * Builds the dialog only on the first call, then shows it if it is not already showing. It is
     * called from onCreate and again from onResume.
     */
    void showDialog() {
        if (this.mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setOnDismissListener(this);
            builder.setOnCancelListener(this);
            this.mAlertDialog = builder.create();
            this.mDialogWindow = this.mAlertDialog.getWindow();
            // The dialog window gets the same animation, cutout and navigation settings as the
            // activity window.
            configureWindow(this.mDialogWindow);
            View root = LayoutInflater.from(this).inflate(R.layout.shot_select_dialog, null);
            Button cancelBtn = (Button) root.findViewById(R.id.cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ShotSelectDialog.this.onCancelClick(view);
                }
            });
            // With large fonts the top margin becomes 8 dp and the bottom margin twice that; at
            // density 3.0 that is 24 px and 48 px.
            if (this.mIsLargeFont && (cancelBtn.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
                linearLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
                linearLayoutParams.bottomMargin = linearLayoutParams.topMargin * 2;
                cancelBtn.setLayoutParams(linearLayoutParams);
            }
            this.mListView = (ShotSelectDialogListView) root.findViewById(R.id.shot_select_dialog_list);
            this.mListView.setAdapter(this.mAdapter);
            this.mListView.setOnItemClickListener(this.mItemClickListener);
            this.mAlertDialog.setView(root);
            this.mAlertDialog.getWindow().setType(2017);
            View decor = this.mDialogWindow.getDecorView();
            Bitmap blurBitmap = null;
            // Only with a policy and a FrameLayout decor: dimming is cleared and a
            // QsBackgroundView is inserted at index 0, so it draws beneath the dialog content.
            if (this.mPolicy != null && (decor instanceof FrameLayout)) {
                this.mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                QsBackgroundView backgroundView = new QsBackgroundView(this);
                // With blur enabled, the big-pad color is used and no bitmap. Otherwise the cover
                // color is used and a background bitmap is requested.
                int qsBackgroundColor = getColor(!this.mPolicy.isBlurEnabled(this.mAppContext) ? R.color.control_center_card_bg_cover : R.color.control_center_card_bg_big_pad);
                int qsBorderColor = getColor(R.color.qs_customize_background_color1);
                if (!this.mPolicy.isBlurEnabled(this.mAppContext)) {
                    Bundle bundle = null;
                    try {
                        // If the call fails or returns no bundle, blurBitmap stays null and the
                        // view gets only the colors.
                        bundle = getContentResolver().call(Uri.parse("content://com.android.systemui.remote"), "getScreenShotBackground", null, null);
                    } catch (SecurityException e) {
                        ScreenshotLog.error(TAG, "getBitmap Security");
                    } catch (Exception e2) {
                        ScreenshotLog.error(TAG, "getBitmap error");
                    }
                    if (bundle != null) {
                        blurBitmap = (Bitmap) bundle.getParcelable("screenShotDialogBg");
                    }
                }
                backgroundView.setBackgroundImage(blurBitmap, qsBackgroundColor, qsBorderColor);
                ((FrameLayout) decor).addView(backgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        AlertDialog alertDialog = this.mAlertDialog;
        // Showing only when not already showing keeps repeated onResume calls from re-showing. The
        // sub-panel is opened only after an actual show and only with a policy.
        if (alertDialog != null && !alertDialog.isShowing()) {
            this.mAlertDialog.show();
            if (this.mPolicy != null) {
                try {
                    getContentResolver().call(Uri.parse("content://com.android.systemui.remote"), "showSubPanel", null, null);
                } catch (SecurityException e3) {
                    ScreenshotLog.error(TAG, "showSubPanel Security");
                } catch (Exception e4) {
                    ScreenshotLog.error(TAG, "showSubPanel error");
                }
            }
        }
    }

    /**
     * A null window is ignored. The function is applied both to the dialog window and to the
     * activity's own window.
     */
    private void configureWindow(Window dialogWdw) {
        if (dialogWdw != null) {
            dialogWdw.setWindowAnimations(R.style.SubPanelDialogAnim);
            WindowManager.LayoutParams params = dialogWdw.getAttributes();
            WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
            paramsEx.setDisplaySideMode(1);
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            dialogWdw.setAttributes(params);
            dialogWdw.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Example: a scale of 2.5 is clamped to 2.0 and sets both flags; 1.7 sets only mIsLargeFont;
     * 1.2 sets neither. Neither flag is ever cleared.
     */
    private void updateFontScale() {
        Resources res = getResources();
        if (!(res == null || res.getConfiguration() == null)) {
            Configuration config = res.getConfiguration();
            // Font scale is capped at 2.0
            if (config.fontScale >= 2.0f) {
                config.fontScale = 2.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
                this.mIsFontScaleClamped = true;
            }
            if (config.fontScale >= 1.5f) {
                this.mIsLargeFont = true;
            }
        }
    }

    /**
     * Needs both a policy and a dialog window. If the policy forbids screenshots, the dialog is
     * centered and x and y stay as they were.
     */
    private void updateDialogPosition() {
        if (this.mPolicy != null && this.mDialogWindow != null) {
            WindowManager.LayoutParams params = this.mDialogWindow.getAttributes();
            if (this.mPolicy.isScreenshotAllowed(this)) {
                // Left side in sliding mode, otherwise right side
                if (this.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape: the dialog hugs the chosen side and is centered vertically, with
                    // y = 0.
                    params.gravity = (this.mIsSlidingMode ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
                    params.y = 0;
                } else {
                    params.gravity = Gravity.TOP | (this.mIsSlidingMode ? Gravity.LEFT : Gravity.RIGHT);
                    params.y = getResources().getDimensionPixelSize(R.dimen.shot_select_dialog_margin_top);
                }
                // The margin_right dimension is the horizontal offset from whichever side was
                // chosen, left or right.
                params.x = getResources().getDimensionPixelSize(R.dimen.shot_select_dialog_margin_right);
            } else {
                params.gravity = Gravity.CENTER;
            }
            new WindowManagerEx.LayoutParamsEx(params).addHwFlags(134217728);
            Bundle widthData = null;
            try {
                widthData = getContentResolver().call(Uri.parse("content://com.android.systemui.remote"), "getControlCenterWidth", null, null);
            } catch (SecurityException e) {
                ScreenshotLog.error(TAG, "updateDialogPositionForControlCenter Security");
            } catch (Exception e2) {
                ScreenshotLog.error(TAG, "updateDialogPositionForControlCenter error");
            }
            // Without width data the method returns before setAttributes, so the gravity and flag
            // changes above are not applied through it.
            if (widthData == null) {
                ScreenshotLog.error(TAG, "updateDialogPositionForControlCenter widthData null");
                return;
            }
            // A missing key gives width 0.
            params.width = widthData.getInt("controlPanelWidth", 0);
            this.mDialogWindow.setAttributes(params);
            this.mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Rebuilds the item codes from scratch. Example: a portrait phone with both packages installed
     * and single-hand mode off gives [0, 1, 2]. A landscape phone that is neither a tablet nor a
     * full-foldable in fold-portrait gives at most [0, 1].
     */
    final void updateMenuItems() {
        boolean isInstalledSmartShot;
        this.mScreenShotItems.clear();
        this.mScreenShotItems.add(0);
        boolean showScrollShot = true;
        // Item 1 is the partial shot, item 2 the scroll shot
        if (HwScreenshotUtil.isPackageInstalled(this, APP_SMARTSHOT_PKG_NAME) || HwScreenshotUtil.hasSmartShotActivity(this)) {
            isInstalledSmartShot = true;
        } else {
            ScreenshotLog.info(TAG, "package is not exist, hide partial shot");
            isInstalledSmartShot = false;
        }
        if (isInstalledSmartShot) {
            this.mScreenShotItems.add(1);
        }
        // Scroll shot is possible in portrait, on tablets, or on a full-foldable in fold-portrait.
        // Even then it is dropped in single-hand mode or when its package is missing.
        if (this.mOrientation != Configuration.ORIENTATION_LANDSCAPE || DeviceTypeUtils.isTablet() || (FoldScreenUtils.sIsFoldPortrait && ScreenshotUtil.isFullFoldable())) {
            if (this.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenshotLog.info(TAG, "support landscape and set menu usable.");
            }
            if (SingleHandUtils.isSingleHandModeOn(this)) {
                ScreenshotLog.info(TAG, "isSingleHandMode, hide Scrollshot");
                showScrollShot = false;
            } else if (!HwScreenshotUtil.isPackageInstalled(this, SCROLL_SHOT_PKG_NAME)) {
                ScreenshotLog.info(TAG, "package is not exist, hide Scrollshot");
                showScrollShot = false;
            }
        } else {
            ScreenshotLog.info(TAG, "isLandScape, hide Scrollshot");
            showScrollShot = false;
        }
        if (showScrollShot) {
            this.mScreenShotItems.add(2);
        }
    }

    /**
     * Binds to TakeScreenshotService as the current user only when no connection is held; a second
     * concurrent call sees the stored connection and does nothing. After a successful bind the
     * connection is kept and the timeout is posted. After a failed bind the field stays null, so a
     * later call can try again.
     */
    static void takeScreenshot(ShotSelectDialog dialog, long triggerTime) {
        synchronized (dialog.mLock) {
            if (dialog.mServiceConnection == null) {
                ComponentName cn = new ComponentName("com.android.systemui", "com.android.systemui.screenshot.TakeScreenshotService");
                Intent intent = new Intent();
                intent.setComponent(cn);
                ScreenshotServiceConnection conn = new ScreenshotServiceConnection(dialog, triggerTime, null);
                if (ServiceBinder.bindServiceSafely(dialog.mAppContext, intent, conn, Context.BIND_AUTO_CREATE, UserHandleEx.CURRENT)) {
                    dialog.mServiceConnection = conn;
                    dialog.mHandler.postDelayed(dialog.mTimeoutRunnable, BIND_SERVICE_TIMEOUT_MS);
                } else {
                    ScreenshotLog.info(TAG, "takeScreenshot bindServiceAsUser failed");
                }
            }
        }
    }

    /**
     * Does nothing if the dialog was never built; finish is called only once.
     */
    final void dismissDialog() {
        if (this.mAlertDialog != null) {
            if (this.mAlertDialog.isShowing()) {
                this.mAlertDialog.dismiss();
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Only with a policy; provider errors are logged and ignored.
     */
    private void dismissSubPanel() {
        if (this.mPolicy != null) {
            try {
                getContentResolver().call(Uri.parse("content://com.android.systemui.remote"), "dismissSubPanel", null, null);
            } catch (SecurityException e) {
                ScreenshotLog.error(TAG, "dismissSubPanel Security");
            } catch (Exception e2) {
                ScreenshotLog.error(TAG, "dismissSubPanel error");
            }
        }
    }

    /**
     * Reconfigures the activity's own window, then positions the dialog window when a policy
     * exists.
     */
    final void updateWindowLayout() {
        configureWindow(this.mOriginalWindow);
        if (this.mPolicy != null) {
            updateDialogPosition();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissSubPanel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change acts. It repositions the window, rebuilds the items,
        // refreshes the adapter and relayouts the list.
        if (this.mOrientation != newConfig.orientation) {
            LogBuilder.appendAndLog(LogBuilder.newBuilder("onConfigurationChanged ").append(this.mOrientation).append(" -> "),
                    newConfig.orientation, TAG);
            this.mOrientation = newConfig.orientation;
            updateWindowLayout();
            updateMenuItems();
            this.mAdapter.notifyDataSetChanged();
            ShotSelectDialogListView shotSelectDialogListView = this.mListView;
            if (shotSelectDialogListView != null) {
                shotSelectDialogListView.requestLayout();
                updateFontScale();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports type -2 and finishes, unless the activity is already finishing.
        if (!isFinishing()) {
            BdReporter.reportEventWithType(this.mContext, 92, "SHOT_TYPE:-2");
            finish();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Registered on the dialog decor only between onResume and onPause, so layout changes
        // re-run positioning only while the activity is resumed.
        updateDialogPosition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mPolicy != null && this.mDialogWindow != null) {
            this.mDialogWindow.getDecorView().removeOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotLog.info(TAG, "onResume showDialog");
        // mAlertDialog is never null here, because onCreate always builds it through showDialog.
        if (!this.mAlertDialog.isShowing()) {
            showDialog();
        }
        if (this.mPolicy != null && this.mDialogWindow != null) {
            this.mDialogWindow.getDecorView().addOnLayoutChangeListener(this);
        }
    }
}
