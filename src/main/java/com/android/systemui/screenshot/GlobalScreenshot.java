package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.view.ButtonGroupView;
import com.android.systemui.screenshot.view.ExposedButton;
import com.android.systemui.screenshot.view.SnapshotView;
import com.huawei.HwMultiScreenShot.R;

/**
 * The screenshot overlay: the thumbnail window (mScreenshotLayout) with its preview, share and
 * scroll buttons and split-screen selector, the captured bitmap, and the save and action helpers.
 * GlobalScreenshot2 adds the capture pipeline and the animations on top.
 */
public class GlobalScreenshot {
    private static final String TAG = "GlobalScreenshot";
    /**
     * Time the thumbnail stays on screen without a touch before message 8 dismisses it.
     */
    static final int DISMISS_DELAY = 6000;
    static volatile boolean running = false;
    static volatile boolean sIsFinished = true;
    static volatile boolean sIsTaking = false;
    static volatile long sTakeTime = 0;
    /**
     * Screenshot status for the notifications (see ScreenshotService): 3 is failed.
     */
    static volatile int sStatus = 0;

    final Context mContext;
    final Resources mResources;
    final WindowManager mWindowManager;
    final ScreenshotHandler mHandler;
    final Configuration mConfiguration;
    int mDensityDpi;
    int mOldDensityDpi;
    final ScreenshotCustLayout mScreenshotLayout;
    final HwImageScaleLinearLayout mImageScaleLayout;
    final WindowManager.LayoutParams mWindowLayoutParams = new WindowManager.LayoutParams();
    View mScreenshotAnimLayout;
    View mThumbnailLayout;
    ImageView mThumbnailImage;
    ImageView mFlashMiniView;
    SnapshotView mSnapshotView;
    ExposedButton mShareButton;
    ExposedButton mScrollButton;
    ButtonGroupView mButtonGroupView;
    View mFocusView;
    Animator mAnimator;
    ValueAnimator mFlashAnimator;
    Bundle mExtras;
    Bitmap mScreenBitmap;
    Bitmap mPreviewData;
    String mPreviewKey;
    final ScreenshotActions mScreenshotActions;
    final SaveTask mSaveTask;
    final TaskTracker mTaskTracker = new TaskTracker();
    final ButtonGroupTracker mButtonGroupTracker = new ButtonGroupTracker();
    final ButtonGroupObserver mButtonGroupObserver;
    int mScreenState = 0;
    int mDismissDelay = DISMISS_DELAY;
    int mPreviewHeight;
    /**
     * Where the thumbnail window rests; a drag that does not dismiss it bounces back there.
     */
    int mBaseX;
    int mBaseY;
    int mShadowWidth;
    boolean mIsSmallLayout = false;
    boolean mIsRightSide;
    boolean mIsNeedGuideAnimation = false;
    boolean mIsInOobe = false;
    boolean mIsProvisioned = true;
    boolean mIsAnimating = false;
    boolean mIsSecondaryUser = false;
    private ScreenOffReceiver mScreenOffReceiver;

    public GlobalScreenshot(Context context) {
        mContext = context;
        mResources = context.getResources();
        mWindowManager = context.getSystemService(WindowManager.class);
        mConfiguration = new Configuration(mResources.getConfiguration());
        mDensityDpi = mConfiguration.densityDpi;
        mOldDensityDpi = mDensityDpi;
        mHandler = new ScreenshotHandler(this, Looper.getMainLooper());
        mScreenshotLayout = new ScreenshotCustLayout(context);
        mScreenshotLayout.setFocusable(true);
        mScreenshotLayout.setFocusableInTouchMode(true);
        mImageScaleLayout = new HwImageScaleLinearLayout(context);
        mIsRightSide = DisplayUtils.isLayoutRtl();
        mIsSecondaryUser = android.os.UserHandle.myUserId() != 0;
        mScreenshotActions = new ScreenshotActions(this);
        mSaveTask = new SaveTask(this);
        mButtonGroupObserver = new ButtonGroupObserver(this);
        inflateLayout();
    }

    /**
     * Inflates the thumbnail window's views into mScreenshotLayout and looks them up.
     */
    void inflateLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.global_screenshot, mScreenshotLayout, true);
        mThumbnailLayout = mScreenshotLayout.findViewById(R.id.global_screenshot_thumbnail);
        mThumbnailImage = mScreenshotLayout.findViewById(R.id.global_screenshot_thumbnail_image);
        mSnapshotView = mScreenshotLayout.findViewById(R.id.global_screenshot_snapshot);
        mShareButton = mScreenshotLayout.findViewById(R.id.global_screenshot_share);
        mScrollButton = mScreenshotLayout.findViewById(R.id.global_screenshot_scroll);
        mButtonGroupView = mScreenshotLayout.findViewById(R.id.global_screenshot_button_group);
        mButtonGroupView.setSnapshotView(mSnapshotView);
        mButtonGroupView.setSelectionListener(new ButtonGroupUpdater(this));
        mFocusView = mThumbnailLayout;
        mShadowWidth = mResources.getDimensionPixelSize(R.dimen.bg_screenshot_preview_width_inner);
        setRoundCorner(mShareButton, mResources.getDimensionPixelSize(R.dimen.button_radius));
        setRoundCorner(mScrollButton, mResources.getDimensionPixelSize(R.dimen.button_radius));
        mThumbnailLayout.setAccessibilityDelegate(new ClickableAccessibilityDelegate(this));
        mThumbnailLayout.setOutlineProvider(new PreviewOutlineProvider(this));
        mThumbnailLayout.setClipToOutline(true);
    }

    /**
     * Adds the thumbnail window where its parameters place it (see ScreenshotLayoutHelper); the
     * intro animation shows it.
     */
    void addScreenshotLayout() {
        mBaseX = mWindowLayoutParams.x;
        mBaseY = mWindowLayoutParams.y;
        mScreenshotLayout.setState(1);
        try {
            mWindowManager.addView(mScreenshotLayout, mWindowLayoutParams);
        } catch (RuntimeException e) {
            ScreenshotLog.errorWithThrowable(TAG, "addScreenshotLayout error", e);
            mScreenshotLayout.setState(0);
            return;
        }
        if (mScreenOffReceiver == null) {
            mScreenOffReceiver = new ScreenOffReceiver((GlobalScreenshot2) this);
            mContext.registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Sets an outline with rounded corners of the given radius on the view.
     */
    void setRoundCorner(View view, int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View target, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * The data of the screenshot on screen, or null before it is saved.
     */
    SaveImageData getSaveData() {
        return mSaveTask.isSaved() ? mSaveTask.saveData : null;
    }

    /**
     * The screenshot cut to the part the split-screen selector shows (all of it in full mode).
     */
    Bitmap getCapturedScreenshot() {
        Bitmap bitmap = mScreenBitmap;
        if (bitmap == null || bitmap.isRecycled() || mButtonGroupView == null || mButtonGroupView.getSelectedMode() == 0) {
            return bitmap;
        }
        Rect bounds = mButtonGroupView.getSelectedBounds();
        if (bounds == null || bounds.isEmpty() || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    /**
     * The split part chosen on the selector as its own data, or null in full-screen mode.
     */
    SaveImageData getSplitData() {
        if (mButtonGroupView == null || mButtonGroupView.getSelectedMode() == 0) {
            return null;
        }
        return mSaveTask.saveSplit(getCapturedScreenshot());
    }

    /**
     * Ends a screenshot: the thumbnail goes and the next one may start.
     */
    void finishScreenshot() {
        mHandler.removeMessages(5);
        sIsTaking = false;
        sIsFinished = true;
        ((GlobalScreenshot2) this).removeView(mScreenshotLayout, 1);
    }

    /**
     * The screen went off: the pending dismiss is dropped and the screenshot kept as saved.
     */
    void handleScreenOff() {
        mHandler.removeMessages(8);
        mScreenshotActions.saveScreenshot(getCapturedScreenshot());
    }

    /**
     * The service that hosts this overlay was unbound, or a new overlay replaces this one: the
     * receiver goes and the intro animation's window with it. The thumbnail on screen stays until
     * it is dismissed.
     */
    void release() {
        if (mScreenOffReceiver != null) {
            try {
                mContext.unregisterReceiver(mScreenOffReceiver);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.warn(TAG, "release unregisterReceiver " + e.getMessage());
            }
            mScreenOffReceiver = null;
        }
        if (mScreenshotAnimLayout != null && mScreenshotAnimLayout.isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(mScreenshotAnimLayout);
        }
    }

    void takeScreenshot(Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        finisher.run();
    }

    public void saveLiteBitmap() {
    }

    /**
     * The detection service is connected: the screenshot on screen goes to it.
     */
    void onConnected() {
        saveLiteBitmap();
    }

    /**
     * Sets the screenshot status the notifications show (3 is failed).
     */
    static void updateStatus(Context context, int status) {
        ScreenshotLog.info(TAG, "updateStatus " + status);
        sStatus = status;
        if (status == 3) {
            sIsTaking = false;
            sIsFinished = true;
        }
    }

    /**
     * Tells the user the screenshot failed, with the given message.
     */
    static void showErrorText(Context context, int messageId) {
        HwScreenshotUtil.showScreenshotFailTips(context, messageId);
    }

    /**
     * A copy of the bitmap with its corners rounded to the radius, the rest transparent.
     */
    static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
