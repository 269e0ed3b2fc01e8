/*
 * Runs one screenshot session on top of GlobalScreenshot. takeScreenshot resets the shared kill
 * state, re-inflates views if the density changed, and posts prepare and capture tasks.
 * setupPreview builds a quarter-scale rounded thumbnail, and showScreenshotAnimation shrinks the
 * full-size preview into that thumbnail slot over a blurred backdrop in a separate overlay window.
 * User actions pass through handleActionClickAsync, which takes only the first action per session
 * and forwards it to mKillHandler's thread. Under sKillLock, removeView sets mHideDone and
 * setProcessTaskSaveDone sets mSaveDone; once both are set and no editor runs, a delayed message 5
 * is queued, and killProcess rechecks the same conditions before ending the process.
 */
package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.systemui.screenshot.util.DecisionService;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.FoldScreenUtils;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.android.systemui.screenshot.util.SpecialModeUtils;
import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.view.ExposedButton;
import com.android.systemui.screenshot.view.SnapshotView;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.iawareperf.UniPerfEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.screenshot.PhotoEditorActivity2;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalScreenshot2 extends GlobalScreenshot {
    private static final String TAG = "HwGlobalScreenshot";
    public static final int INITIAL_STATE = 0;
    private static boolean sEnabled = false;
    /**
     * Serializes removal of the guide-animation layout in stopGestureGuideView.
     */
    private static final Object sGestureLock = new Object();
    /**
     * Guards mHideDone, mSaveDone and the scheduling of message 5, so a readiness check and the
     * message it leads to happen as one step.
     */
    private static final Object sKillLock = new Object();
    /**
     * Static, so each new instance's constructor replaces it with a handler on that instance's own
     * HandlerThread. It receives click actions (the message what is the action code),
     * guide-animation counters (what 3) and the delayed message 5.
     */
    private static Handler mKillHandler = null;
    /**
     * Set when removeView takes an attached view off the window, cleared at the start of each
     * takeScreenshot; read by isKillReady.
     */
    private static volatile boolean mHideDone = false;
    /**
     * Set by setProcessTaskSaveDone, cleared at the start of each takeScreenshot; read by
     * isKillReady.
     */
    private static volatile boolean mSaveDone = false;
    private Drawable mBlurredDrawable;
    private ArcViewUp mArcViewUp;
    private ArcViewDown mArcViewDown;
    AudioManager mAudioManager;
    private TextView mTipsUp;
    private TextView mTipsDown;
    SoundPool mSoundPool;
    boolean mIsMirroredSwipe;
    int mSoundId;
    Bitmap mScaledBitmap;
    int mSavedWindowAnimations = -1;
    /**
     * playSound polls this flag for up to about one second before giving up.
     */
    boolean mIsSoundReady = false;
    /**
     * Single-shot latch for the session's first action: -1 means nothing chosen yet.
     * handleActionClickAsync sets it, and updateOobeState resets it to -1.
     */
    private AtomicInteger mClickAction = new AtomicInteger(-1);
    private int mArcViewColor = 0;
    private int mArcViewTextColor = 0;
    /**
     * Set before handleThumbnailClick runs to choose the click path; that method always clears it
     * on that path.
     */
    boolean mIsClickThumbnail = false;
    /**
     * Swipe direction read by handleThumbnailClick: -1 left, 1 right, anything else no swipe. It
     * is reset to 0 after each use.
     */
    int mTouchDirection = 0;
    final Runnable mPhotoEditorCallback = new EditorCallback(this);
    private final View.OnDragListener mDragListener = new DragEndListener(this);

    // The process may only be killed once the screenshot is both saved and hidden and no editor is open.
    private static boolean isKillReady() {
        // Each caller in this class holds sKillLock, so both flags are read together with the
        // editor check.
        if (mHideDone && mSaveDone && !PhotoEditorActivity2.isEditorRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Rechecks readiness under the lock when message 5 arrives, because a new takeScreenshot may
     * have cleared the flags after the message was queued. If the check fails the process keeps
     * running.
     */
    static void killProcess(GlobalScreenshot2 globalScreenshot) {
        ScreenshotLog.info(TAG, "killProcess");
        synchronized (sKillLock) {
            if (isKillReady()) {
                ScreenshotLog.warn(TAG, "killProcess done");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Removing any pending message 5 before sending restarts the 30 s countdown instead of
     * stacking messages. Example: hide done at t=0 s is not yet ready; save done at t=2 s makes it
     * ready, so message 5 fires at t=32 s. Nothing is sent while mKillHandler is still null.
     */
    public static void sendKillProcessMessage() {
        synchronized (sKillLock) {
            if (isKillReady() && mKillHandler != null) {
                ScreenshotLog.info(TAG, "sendKillProcessMessage");
                mKillHandler.removeMessages(5);
                mKillHandler.sendEmptyMessageDelayed(5, 30000);
            }
        }
    }

    /**
     * Only cancels the pending message; the flags stay as they are. takeScreenshot calls this and
     * clears both flags inside one synchronized block.
     */
    public static void removeKillProcessMessage() {
        ScreenshotLog.info(TAG, "removeKillProcessMessage");
        synchronized (sKillLock) {
            if (mKillHandler != null) {
                mKillHandler.removeMessages(5);
            }
        }
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Applies the theme, reads the arc colours, binds views, posts InitTask to a worker thread and
     * starts the dedicated handler thread whose looper backs mKillHandler.
     */
    public GlobalScreenshot2(Context context) {
        super(context);
        new ScreenshotInitializer(this);
        // getIdentifier returns 0 when the resource does not exist, so the theme is applied only
        // when it is found.
        int themeRId = mContext.getApplicationContext().getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeRId != 0) {
            mContext.getApplicationContext().setTheme(themeRId);
        }
        String desc;
        if (mContext == null) {
            desc = "initArcViewColor return as context invalid.";
        } else {
            mArcViewColor = mContext.getApplicationContext().getColor(R.color.arc_view);
            mArcViewTextColor = mContext.getApplicationContext().getColor(R.color.arc_view_normal);
            desc = new StringBuilder("initArcViewColor mArcViewColor:").append(mArcViewColor).append(" mArcViewTextColor:").append(mArcViewTextColor).toString();
        }
        ScreenshotLog.info(TAG, desc);
        initViews();
        // InitTask runs on ScreenshotHandler's sub thread, not on the calling thread.
        ScreenshotHandler.postToSubThread(new InitTask(this));
        // Each construction starts another thread. Because mKillHandler is static, only the newest
        // instance's handler receives later messages.
        HandlerThread handlerThread = new HandlerThread("HwGlobalScreenshot");
        handlerThread.start();
        mKillHandler = new GlobalScreenshotHandler(this, handlerThread.getLooper());
    }

    /**
     * Binds the child views of mScreenshotLayout and attaches every listener. takeScreenshot calls
     * it again after re-inflating on a density change, so the listeners land on the fresh views.
     */
    private void initViews() {
        mFlashMiniView = (ImageView) mScreenshotLayout.findViewById(R.id.global_screenshot_flash_mini);
        mArcViewUp = (ArcViewUp) mScreenshotLayout.findViewById(R.id.global_screenshot_arc_view);
        mArcViewDown = (ArcViewDown) mScreenshotLayout.findViewById(R.id.global_screenshot_arc_view_down);
        mTipsUp = (TextView) mScreenshotLayout.findViewById(R.id.global_screenshot_tips_up);
        // The tips start empty. setupPreview later sizes both tip views and sets their alpha to 0.
        mTipsUp.setText("");
        mTipsDown = (TextView) mScreenshotLayout.findViewById(R.id.global_screenshot_tips_Down);
        mTipsDown.setText("");
        mShareButton.setOnClickListener(new ShareClickListener(this));
        mScrollButton.setOnClickListener(new ScrollClickListener(this));
        mThumbnailLayout.setOnTouchListener(new DragTouchListener(this, null));
        mThumbnailLayout.setOnDragListener(mDragListener);
        mThumbnailLayout.setOnClickListener(new ThumbnailClickListener(this));
        mScreenshotLayout.setOnKeyListener(new ScreenshotKeyListener(this));
    }

    /**
     * Synchronizing on this together with the mClickAction latch means only the first action after
     * updateOobeState is handled; later ones are logged and dropped. The action stays latched even
     * when mSaveTask is null and nothing is sent.
     */
    final void handleActionClickAsync(int action, int addressId, String itemName) {
        synchronized (this) {
            if (mClickAction.get() != -1) {
                ScreenshotLog.warn(TAG, "click too quick, only the first action will be handled. Ignore: " + action);
            } else {
                ScreenshotLog.infoArgs(TAG, "handleActionClickAsync actionType:", action);
                mClickAction.set(action);
                if (mSaveTask == null) {
                    return;
                }
                // Action 2 prepares the save task and uses that task's own data. Other actions use
                // getSaveData(), falling back to the task's data when that returns null.
                if (action == 2) {
                    mSaveTask.prepareAction();
                }
                SaveImageData saveData = action == 2 ? mSaveTask.saveData : getSaveData();
                if (saveData == null) {
                    saveData = mSaveTask.saveData;
                }
                // The action code becomes the message what and the save data its obj, so the work
                // runs on mKillHandler's thread, not the caller's.
                mKillHandler.sendMessage(Message.obtain(null, action, saveData));
                // Cancels message 8 on mHandler, which this class elsewhere posts with
                // mDismissDelay as the auto-dismiss timer.
                mHandler.removeMessages(8);
                // Action 1 leaves the layout on screen; every other action removes the screenshot
                // layout (type 1) and its preview entry.
                if (action != 1) {
                    removeView(mScreenshotLayout, 1);
                    ScreenshotPreview.getInstance().remove(mPreviewKey);
                }
                BdReporter.reportEventWithType(mContext, addressId, itemName);
            }
        }
    }

    /**
     * Two paths. When a click is flagged and allowed, the click path runs. Otherwise
     * mTouchDirection decides whether a swipe dismisses the thumbnail to the left or right.
     */
    static void handleThumbnailClick(GlobalScreenshot2 globalScreenshot) {
        if (globalScreenshot.mIsClickThumbnail && ScreenshotUtil.isClickAllowed()) {
            // On an unprovisioned device the click does nothing except clear the flag below.
            if (globalScreenshot.mIsProvisioned) {
                // A click that arrives while a page transition is pending is dropped.
                if (ScreenshotAnimator.getInstance().isAnimationPending()) {
                    ScreenshotLog.info(TAG, "solveClickThumbnailEvent in page jumping");
                    globalScreenshot.mIsClickThumbnail = false;
                    return;
                } else if (globalScreenshot.mButtonGroupView == null || globalScreenshot.mButtonGroupView.getPendingAction() == null) {
                    globalScreenshot.mHandler.removeMessages(8);
                    BdReporter.reportEvent(globalScreenshot.mContext, 82);
                    BdReporter.reportEventWithType(globalScreenshot.mContext, 7901, "package:" + ScreenshotUtil.getCurrentPackageName(globalScreenshot.mContext)
                            + ",motion:3" + ",logoType:0" + ",actionTime:" + (System.currentTimeMillis() - 0L));
                    // Without a save task or a saved image URI the editor cannot open, so the
                    // dismiss timer that was just cancelled is re-armed.
                    if (globalScreenshot.mSaveTask == null || globalScreenshot.mSaveTask.saveData.imageUri == null) {
                        ScreenshotLog.info("HwGlobalScreenshot", "solveClickThumbnailEvent start photo editor failed.");
                        globalScreenshot.mHandler.sendEmptyMessageDelayed(8, globalScreenshot.mDismissDelay);
                    } else {
                        ScreenshotLog.info("HwGlobalScreenshot", "solveClickThumbnailEvent start photo editor first.");
                        // The editor parameters are filled in with the current screen rect,
                        // selected mode and scroll-button state, and the full bitmap is cached,
                        // before the editor is launched with mPhotoEditorCallback.
                        globalScreenshot.mSaveTask.saveData.editorParams.setBounds(globalScreenshot.mSnapshotView.getScreenRect());
                        if (globalScreenshot.mButtonGroupView != null) {
                            globalScreenshot.mSaveTask.saveData.editorParams.setDuration(globalScreenshot.mButtonGroupView.getSelectedMode());
                        }
                        globalScreenshot.mSaveTask.saveData.editorParams.setEnabled(globalScreenshot.mScrollButton.isEnabled());
                        ScreenshotAnimator.getInstance().setCachedBitmap(globalScreenshot.mScreenBitmap);
                        HwScreenshotUtil.enterEditorActivity(globalScreenshot.mSaveTask.saveData.imageUri, globalScreenshot.mSaveTask.isSaved(), globalScreenshot.mSaveTask.saveData.editorParams, globalScreenshot.mPhotoEditorCallback, globalScreenshot.mSaveTask.saveData.editorExtra);
                    }
                } else {
                    globalScreenshot.handleActionClickAsync(1, 82, "");
                }
            }
            globalScreenshot.mIsClickThumbnail = false;
            return;
        }
        // When the thumbnail sits on the opposite side from the swipe, the window animation style
        // is switched and pushed through updateViewLayout before removal, so the removal uses the
        // style that matches the swipe direction.
        if (globalScreenshot.mTouchDirection == -1) {
            ScreenshotLog.info(TAG, "responseTouchEvent isMoveThumbnailLeft");
            if (globalScreenshot.mIsRightSide) {
                globalScreenshot.mWindowLayoutParams.windowAnimations = R.style.Anim_ScreenShotLongLeft;
                globalScreenshot.mWindowManager.updateViewLayout(globalScreenshot.mScreenshotLayout, globalScreenshot.mWindowLayoutParams);
                globalScreenshot.removeWithDirection("REMOVE_DIRECTION:left");
            } else {
                globalScreenshot.removeWithDirection("REMOVE_DIRECTION:left");
            }
        } else if (globalScreenshot.mTouchDirection == 1) {
            ScreenshotLog.info(TAG, "responseTouchEvent isMoveThumbnailRight");
            if (!globalScreenshot.mIsRightSide) {
                globalScreenshot.mWindowLayoutParams.windowAnimations = R.style.Anim_ScreenShotLongRight;
                globalScreenshot.mWindowManager.updateViewLayout(globalScreenshot.mScreenshotLayout, globalScreenshot.mWindowLayoutParams);
                globalScreenshot.removeWithDirection("REMOVE_DIRECTION:right");
            } else {
                globalScreenshot.removeWithDirection("REMOVE_DIRECTION:right");
            }
        } else {
            ScreenshotLog.info(TAG, "responseTouchEvent no touch event");
        }
        // Reset on every non-click call so a stale direction is not reused.
        globalScreenshot.mTouchDirection = 0;
    }

    /**
     * Same removal as handleActionClickAsync, plus event 85 tagged with the swipe direction.
     */
    private void removeWithDirection(String direction) {
        removeView(mScreenshotLayout, 1);
        ScreenshotPreview.getInstance().remove(mPreviewKey);
        BdReporter.reportEventWithType(mContext, 85, direction);
    }

    /**
     * Marks the save as done and ends the task tracker. It then copies the latest activity name,
     * screen rect, selected mode and scroll state into the editor parameters, so a later editor
     * launch sees the current state. It assumes mSaveTask, mSnapshotView and mButtonGroupView are
     * already set.
     */
    public static void setProcessTaskSaveDone(GlobalScreenshot2 globalScreenshot) {
        ScreenshotLog.info(TAG, "setProcessTaskSaveDone");
        synchronized (sKillLock) {
            mSaveDone = true;
            globalScreenshot.mTaskTracker.finish(globalScreenshot.mContext);
            globalScreenshot.mSaveTask.saveData.editorParams.setTag(ScreenshotUtil.getCurrentActivityClassName());
            globalScreenshot.mSaveTask.saveData.editorParams.setBounds(globalScreenshot.mSnapshotView.getScreenRect());
            globalScreenshot.mSaveTask.saveData.editorParams.setDuration(globalScreenshot.mButtonGroupView.getSelectedMode());
            globalScreenshot.mSaveTask.saveData.editorParams.setEnabled(globalScreenshot.mScrollButton.isEnabled());
            // sKillLock is reentrant, so this nested call runs inside the same lock and schedules
            // message 5 only if the layout was already hidden.
            sendKillProcessMessage();
        }
    }

    /**
     * Blocks the calling thread while it waits. Example: if the sound becomes ready after five 100
     * ms sleeps it plays at about 500 ms; if it is still not ready after the tenth sleep the
     * method returns silently.
     */
    static void playSound(GlobalScreenshot2 globalScreenshot) {
        int i = 0;
        while (!globalScreenshot.mIsSoundReady) {
            SystemClock.sleep(100);
            i++;
            if (i >= 10) {
                return;
            }
        }
        ScreenshotLog.info(TAG, "playSound run...");
        // Both settings are read on every call. A missing play_camera_sound counts as 1 (on).
        int cameraSound = Settings.System.getInt(globalScreenshot.mContext.getContentResolver(), "play_camera_sound", 1);
        boolean alwaysPlaySound = "true".equals(Settings.System.getString(globalScreenshot.mContext.getContentResolver(), "always_play_screenshot_sound"));
        String desc;
        // The always-play setting overrides the ringer mode and plays at full volume on both
        // channels.
        if (alwaysPlaySound) {
            int streamId = globalScreenshot.mSoundPool.play(globalScreenshot.mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            desc = new StringBuilder("SoundId=").append(globalScreenshot.mSoundId).append(", streamId=").append(streamId).toString();
        } else if (cameraSound != 1 || globalScreenshot.mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            ScreenshotLog.warn(TAG, "playSound failed: " + alwaysPlaySound + ", " + cameraSound + ", " + globalScreenshot.mAudioManager.getRingerMode());
            return;
        } else {
            // Volume follows the ring stream as a fraction. Example: ring volume 9 of max 15 gives
            // 0.6 for left and right.
            float leftVolume = ((float) globalScreenshot.mAudioManager.getStreamVolume(AudioManager.STREAM_RING)) / ((float) globalScreenshot.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            int streamId = globalScreenshot.mSoundPool.play(globalScreenshot.mSoundId, leftVolume, leftVolume, 0, 0, 1.0f);
            desc = new StringBuilder("SoundId=").append(globalScreenshot.mSoundId).append(", streamId=").append(streamId).append(", left=").append(leftVolume).append(", right=").append(leftVolume).toString();
        }
        ScreenshotLog.info(TAG, desc);
    }

    /**
     * mSoundPool must already be created; the listener receives load-complete events for this
     * instance.
     */
    public void registerSoundLoadListener() {
        mSoundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    public void stopGestureGuideView() {
        ScreenshotLog.info(TAG, new StringBuilder("stopGestureGuideView enter mIsNeedGuideAnimation:").append(mIsNeedGuideAnimation).toString());
        // The lock is taken only when a guide animation was requested; removeView is given type 3.
        if (mIsNeedGuideAnimation) {
            synchronized (sGestureLock) {
                removeView(mScreenshotAnimLayout, 3);
            }
        }
    }

    /**
     * Prepares the quarter-scale preview and returns whether a guide animation should be
     * recommended; that result can be true only when the layout state is not 2. Example for a
     * 1080x2340 bitmap: thumbnail 270x585, each tip view 270 wide and (int)(585*0.3)=175 high.
     */
    public boolean setupPreview() {
        int width = (int) (((float) mScreenBitmap.getWidth()) * 0.25f);
        int height = (int) (((float) mScreenBitmap.getHeight()) * 0.25f);
        mPreviewHeight = height;
        mFlashMiniView.setMinimumWidth(width);
        mFlashMiniView.setMinimumHeight(height);
        boolean loadTagDraw = false;
        ViewGroup.LayoutParams tipParams = mTipsUp.getLayoutParams();
        mTipsUp.setGravity(Gravity.CENTER);
        tipParams.width = (int) (((float) mScreenBitmap.getWidth()) * 0.25f);
        tipParams.height = (int) ((0.25f * ((float) mScreenBitmap.getHeight())) * 0.3f);
        mTipsUp.setLayoutParams(tipParams);
        ViewGroup.LayoutParams tipParamsDown = mTipsDown.getLayoutParams();
        mTipsDown.setGravity(Gravity.CENTER);
        tipParamsDown.width = (int) (((float) mScreenBitmap.getWidth()) * 0.25f);
        tipParamsDown.height = (int) ((0.25f * ((float) mScreenBitmap.getHeight())) * 0.3f);
        mTipsDown.setLayoutParams(tipParamsDown);
        mTipsUp.setAlpha(0.0f);
        mTipsDown.setAlpha(0.0f);
        // Both arc views start hidden, and the lower arc is given the preview height.
        mArcViewUp.setVisibility(View.GONE);
        mArcViewDown.setVisibility(View.GONE);
        mArcViewDown.setHeight(mPreviewHeight);
        int cornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.bg_screenshot_preview_radius_inner);
        Objects.requireNonNull(mScreenBitmap, "Bitmap can't be null");
        // The filter flag smooths the downscale. The density is set to the current DPI so
        // drawables built from this bitmap scale correctly.
        mScaledBitmap = Bitmap.createScaledBitmap(mScreenBitmap, width, height, true);
        mScaledBitmap.setDensity(mDensityDpi);
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), mScaledBitmap);
        roundedDrawable.setCornerRadius(cornerRadius);
        roundedDrawable.setAntiAlias(true);
        mBlurredDrawable = roundedDrawable;
        int displayState = mScreenshotLayout.getState();
        // State 2 shows the rounded thumbnail at once and builds the flash fade-in. Other states
        // skip the flash and ask GuideAnimationUtils instead.
        if (displayState == 2) {
            mThumbnailImage.setImageDrawable(mBlurredDrawable);
        }
        mSnapshotView.setBitmap(mScaledBitmap);
        if (displayState == 2) {
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            // 150 ms fade-in of the mini flash view, shaped by the sine interpolator. The same
            // animator is also stored in mImageScaleLayout.
            alphaAnim.setDuration(150);
            alphaAnim.addListener(new FlashAnimatorListener(this));
            Interpolator cubicBezierInterpolator = SineInterpolator.INSTANCE;
            // Maps the animator's linear 0..1 value through the sine interpolator into the flash
            // view's alpha; a null animation is logged and skipped.
            alphaAnim.addUpdateListener(animation -> {
                if (animation == null) {
                    ScreenshotLog.error(TAG, "addUpdateListener onAnimationUpdate animation is null !!!");
                    return;
                }
                float value = getAnimatedFloat(animation);
                mFlashMiniView.setAlpha(cubicBezierInterpolator.getInterpolation(value));
            });
            mFlashAnimator = alphaAnim;
            mImageScaleLayout.animator = alphaAnim;
            mSnapshotView.setBitmap(mScaledBitmap);
        } else {
            loadTagDraw = GuideAnimationUtils.shouldRecommendAnimation(mContext);
        }
        return loadTagDraw;
    }

    /**
     * Returns 0 for a null animator, a null animated value or a value that is not a Float.
     */
    final float getAnimatedFloat(ValueAnimator animator) {
        float resultValue = 0.0f;
        if (!(animator == null || animator.getAnimatedValue() == null)) {
            Object value = animator.getAnimatedValue();
            if (value instanceof Float) {
                resultValue = ((Float) value).floatValue();
            }
        }
        return resultValue;
    }

    /**
     * Uses only the first two entries of values as start and end. Without an interpolator the
     * animator keeps its default.
     */
    private ObjectAnimator createAnimator(AnimatorArgs animArgs) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(animArgs.view, animArgs.propertyName, new float[]{animArgs.values[0], animArgs.values[1]}).setDuration(animArgs.duration);
        if (animArgs.interpolator != null) {
            animator.setInterpolator(animArgs.interpolator);
        }
        return animator;
    }

    /**
     * Builds a blurred, tinted copy of the screen as backdrop, then adds a separate full-screen
     * overlay window. There the preview starts at four times thumbnail scale centred on the screen
     * and shrinks into the thumbnail slot while the backdrop fades out. readyRunnable goes to
     * ShowAnimatorListener.
     */
    public void showScreenshotAnimation(Runnable readyRunnable) {
        View animationLayout = mContext.getSystemService(LayoutInflater.class).inflate(mIsSmallLayout ? R.layout.screenshot_layout_small : R.layout.screenshot_layout, null);
        ImageView blurView = (ImageView) animationLayout.findViewById(R.id.guide_background_gray);
        Bitmap screenshotBitmap = mScreenBitmap;
        Context context = mContext;
        Bitmap realBitmap;
        captureBlurSource:
        {
            if (context != null && screenshotBitmap != null) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
                display.getRealMetrics(realMetrics);
                // Blur source size is one eighth of the real display, rounded down to an even
                // number. Example: 1080x2340 gives 135 then 134, and 292.5 then 292, so 134x292.
                int[] finalCorpSize = new int[]{((((int) (((float) realMetrics.widthPixels) * 0.125f)) / 2) * 2), ((((int) (((float) realMetrics.heightPixels) * 0.125f)) / 2) * 2)};
                Display displayNew = context.getSystemService(WindowManager.class).getDefaultDisplay();
                DisplayMetrics realMetricsNew = new DisplayMetrics();
                displayNew.getRealMetrics(realMetricsNew);
                Rect layoutRect;
                // Single-hand state 1 captures the bottom-left three quarters and state 2 the
                // bottom-right. Example at 1080x2340: state 1 is (0, 585, 810, 2340).
                int singleHandState = SpecialModeUtils.getSingleHandModeState(context);
                if (singleHandState == 1) {
                    layoutRect = new Rect(0, (int) (((float) realMetricsNew.heightPixels) * 0.25f), (int) (((float) realMetricsNew.widthPixels) * 0.75f), realMetricsNew.heightPixels);
                } else if (singleHandState == 2) {
                    layoutRect = new Rect((int) (((float) realMetricsNew.widthPixels) * 0.25f), (int) (((float) realMetricsNew.heightPixels) * 0.25f), realMetricsNew.widthPixels, realMetricsNew.heightPixels);
                } else {
                    ScreenshotLog.info("BlurUtils", "lazy state is illegal;");
                    layoutRect = null;
                }
                // In single-hand mode the region is captured directly at the small blur size.
                // Otherwise the existing screenshot is cropped and then downscaled.
                if (SpecialModeUtils.getSingleHandModeState(context) != 0) {
                    realBitmap = SurfaceControlEx.screenshot(layoutRect, finalCorpSize[0], finalCorpSize[1], Integer.MIN_VALUE, Integer.MAX_VALUE, false, 0);
                } else {
                    int rotation = display.getOrientation();
                    boolean hasNotch = ScreenshotUtil.hasNotch(context);
                    int top;
                    if (DisplayUtils.hasNotch()) {
                        top = GuideAnimationUtils.getDisplaySafeInsets().top;
                    } else {
                        top = 0;
                    }
                    // On a notched display the notch strip is trimmed away by the top safe inset:
                    // rotation 1 trims the left edge, 3 the right edge and 0 the top rows. Other
                    // rotations keep the whole bitmap.
                    if (hasNotch && rotation == 1) {
                        realBitmap = Bitmap.createBitmap(screenshotBitmap, top, 0, screenshotBitmap.getWidth() - top, screenshotBitmap.getHeight());
                    } else if (hasNotch && rotation == 3) {
                        realBitmap = Bitmap.createBitmap(screenshotBitmap, 0, 0, screenshotBitmap.getWidth() - top, screenshotBitmap.getHeight());
                    } else if (hasNotch && rotation == 0) {
                        realBitmap = Bitmap.createBitmap(screenshotBitmap, 0, top, screenshotBitmap.getWidth(), screenshotBitmap.getHeight() - top);
                    } else {
                        realBitmap = Bitmap.createBitmap(screenshotBitmap, 0, 0, screenshotBitmap.getWidth(), screenshotBitmap.getHeight());
                    }
                    if (realBitmap == null) {
                        ScreenshotLog.error("BlurUtils", "screenShotBitmap error realBitmap is null");
                        // Leaves the labelled block with realBitmap still null, which skips the
                        // downscale and prepareToDraw.
                        break captureBlurSource;
                    }
                    // Same one-eighth, even-dimension downscale as the direct capture, so the blur
                    // cost stays small.
                    realBitmap = Bitmap.createScaledBitmap(realBitmap, (((int) (((float) realBitmap.getWidth()) * 0.125f)) / 2) * 2, (((int) (((float) realBitmap.getHeight()) * 0.125f)) / 2) * 2, true);
                }
                if (realBitmap != null) {
                    realBitmap.prepareToDraw();
                } else {
                    ScreenshotLog.error("BlurUtils", "screenShotBitmap error bitmap is null");
                }
            } else {
                ScreenshotLog.error("BlurUtils", "screenShotBitmap params error");
                realBitmap = null;
            }
        }
        BitmapDrawable blurDrawable;
        if (realBitmap == null) {
            ScreenshotLog.warn(TAG, "screenShotBitmap is null");
            blurDrawable = null;
        } else {
            // With a notch in rotation 0, the offset view's height is set to the notch height (0
            // when DisplayUtils reports none) and the view is shown.
            if (ScreenshotUtil.hasNotch(mContext) && DisplayUtils.getDisplayRotation() == 0) {
                View offsetView = animationLayout.findViewById(R.id.guide_background_offset);
                if (offsetView == null) {
                    ScreenshotLog.info(TAG, "updateNotchStatusBackground return as offset view invalid.");
                } else {
                    int notchOffset;
                    if (DisplayUtils.hasNotch()) {
                        notchOffset = DisplayUtils.getNotchHeight();
                    } else {
                        notchOffset = 0;
                    }
                    ViewGroup.LayoutParams offsetParams = offsetView.getLayoutParams();
                    if (offsetParams == null) {
                        ScreenshotLog.error(TAG, "layoutParams is null !!!");
                    } else {
                        ScreenshotLog.info(TAG, new StringBuilder("updateNotchStatusBackground notchOffset:").append(notchOffset).append(" layoutParams.height:").append(offsetParams.height).toString());
                        if (offsetParams.height != notchOffset) {
                            offsetParams.height = notchOffset;
                            offsetView.setLayoutParams(offsetParams);
                        }
                        offsetView.setVisibility(View.VISIBLE);
                    }
                }
            }
            Bitmap blurredBitmap;
            // The blur works on a mutable ARGB_8888 bitmap. Any other bitmap is copied to that
            // format and the original is recycled.
            if (realBitmap.isMutable() && realBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                blurredBitmap = realBitmap;
            } else {
                blurredBitmap = realBitmap.copy(Bitmap.Config.ARGB_8888, true);
                ScreenshotLog.info(TAG, "copyToARGB888 end");
                realBitmap.recycle();
            }
            // Blurs with radius 25 through HwBlurEngine. If that API is missing, BlurUtils blurs
            // the same bitmap in place instead.
            try {
                blurredBitmap = HwBlurEngine.blur(blurredBitmap, 25, 2);
            } catch (NoExtAPIException noExtAPIException) {
                ScreenshotLog.errorWithThrowable(TAG, "HwBlurEngine noExtAPIException !", noExtAPIException);
                BlurUtils.blurBitmap(mContext, blurredBitmap, blurredBitmap, 25);
            }
            ScreenshotLog.info(TAG, "blurImage end");
            if (blurredBitmap != null) {
                float saturation;
                int blackBoardColor;
                float blackBoardAlpha;
                // Night mode uses lower saturation and a darker, stronger tint than day mode.
                if (ScreenshotUtil.isNightMode(mContext)) {
                    saturation = 1.15f;
                    blackBoardColor = Color.parseColor("#0D0D0D");
                    blackBoardAlpha = 0.5f;
                } else {
                    saturation = 1.5f;
                    blackBoardColor = Color.parseColor("#262626");
                    blackBoardAlpha = 0.3f;
                }
                Bitmap blackBoardBitmap = HwScreenshotUtil.saturateAndTint(blurredBitmap, saturation, blackBoardColor, blackBoardAlpha);
                ScreenshotLog.info(TAG, "addBlackBoard end");
                // The untinted blur is recycled once the tinted copy exists, so only the copy is
                // kept.
                blurredBitmap.recycle();
                blurredBitmap = blackBoardBitmap;
            }
            blurDrawable = new BitmapDrawable(blurredBitmap);
        }
        if (blurDrawable != null) {
            blurView.setImageDrawable(blurDrawable);
        } else {
            ScreenshotLog.error(TAG, "mScreenshotAnimLayout getBackgroundBlured return null");
        }
        ((SnapshotView) animationLayout.findViewById(R.id.global_screenshot_preview)).setBitmap(mScaledBitmap);
        ((ImageView) animationLayout.findViewById(R.id.shadow_background)).setMinimumWidth(mShadowWidth);
        // The overlay's buttons copy the real buttons' OOBE mode, icon and modes so the animation
        // matches the layout it reveals.
        ExposedButton shareButton = (ExposedButton) animationLayout.findViewById(R.id.animation_share_button);
        shareButton.setOobeMode(mIsInOobe);
        ExposedButton snapshotButton = (ExposedButton) animationLayout.findViewById(R.id.animation_scrollScreenshot_button);
        snapshotButton.bind(mButtonGroupView.getButtonIcon(), mButtonGroupView.getSnapshotMode(), mButtonGroupView.getSelectedMode(), mIsInOobe);
        int buttonRadius = mContext.getResources().getDimensionPixelSize(R.dimen.button_radius);
        setRoundCorner(shareButton, buttonRadius);
        setRoundCorner(snapshotButton, buttonRadius);
        mScreenshotAnimLayout = animationLayout;
        View imagePreview = animationLayout.findViewById(R.id.guide_preview);
        imagePreview.setOnTouchListener(new SlideTouchListener(this, null));
        // The notch top and the side safe inset are rescaled from DisplayUtils.dpi to the current
        // density. Example: a top inset of 100 with densityDpi 400 and dpi 480 gives
        // 100*400/480=83.
        Rect notchRect = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        int toTopMargin = (notchRect.top * densityDpi) / DisplayUtils.dpi;
        int sideOffset = (DisplayUtils.getSafeInsetSide() * densityDpi) / DisplayUtils.dpi;
        // On the right side the preview's right margin equals screen width minus (x + width), so
        // its right edge lines up with the thumbnail window. Example: 1080 - (780 + 270) = 30. In
        // landscape the top margin is reduced by the side offset, and notched rotation 1 also
        // shifts by the rescaled notch inset.
        if (mIsRightSide) {
            setViewMargins(imagePreview, 0, mWindowLayoutParams.y, DisplayUtils.getCachedScreenWidth() - (mWindowLayoutParams.x + mWindowLayoutParams.width), 0);
            if (FoldScreenUtils.isLandscape(mContext)) {
                if (ScreenshotUtil.hasNotch(mContext) && DisplayUtils.getDisplayRotation() == 1) {
                    setViewMargins(imagePreview, 0, mWindowLayoutParams.y - sideOffset, (DisplayUtils.getCachedScreenWidth() - (mWindowLayoutParams.x + mWindowLayoutParams.width)) - notchRect.top + toTopMargin, 0);
                } else {
                    setViewMargins(imagePreview, 0, mWindowLayoutParams.y - sideOffset, DisplayUtils.getCachedScreenWidth() - (mWindowLayoutParams.x + mWindowLayoutParams.width), 0);
                }
            }
        } else {
            setViewMargins(imagePreview, mWindowLayoutParams.x, mWindowLayoutParams.y, 0, 0);
            if (FoldScreenUtils.isLandscape(mContext)) {
                if (ScreenshotUtil.hasNotch(mContext) && DisplayUtils.getDisplayRotation() == 1) {
                    setViewMargins(imagePreview, (mWindowLayoutParams.x + notchRect.top) - toTopMargin, mWindowLayoutParams.y - sideOffset, 0, 0);
                } else {
                    setViewMargins(imagePreview, mWindowLayoutParams.x, mWindowLayoutParams.y - sideOffset, 0, 0);
                }
            }
        }
        // Both interpolators are loaded by raw resource id.
        Interpolator translationInterpolator = AnimationUtils.loadInterpolator(mContext, 34078892);
        ObjectAnimator smallScaleXAnim = createAnimator(new AnimatorArgs(this, imagePreview, "scaleX", new float[]{0.98f, 1.0f}, 250, translationInterpolator));
        ObjectAnimator smallScaleYAnim = createAnimator(new AnimatorArgs(this, imagePreview, "scaleY", new float[]{0.98f, 1.0f}, 250, translationInterpolator));
        SnapshotView previewView = (SnapshotView) imagePreview.findViewById(R.id.global_screenshot_preview);
        previewView.setOuterBorderColor(0);
        // Colour -1 is white. The outer border goes from fully transparent to fully opaque white
        // over 100 ms.
        int initialColor = ScreenshotUtil.withAlpha(0.0f, -1);
        int finalColor = ScreenshotUtil.withAlpha(1.0f, -1);
        ValueAnimator colorCycleAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        colorCycleAnim.setDuration(100);
        colorCycleAnim.addUpdateListener(animation -> previewView.updateColor(initialColor, finalColor, animation));
        Interpolator alphaInterpolator = AnimationUtils.loadInterpolator(mContext, 34078893);
        ImageView dynamicBlurView = (ImageView) animationLayout.findViewById(R.id.guide_background_gray);
        dynamicBlurView.setAlpha(1.0f);
        ObjectAnimator blurAlphaAnim = createAnimator(new AnimatorArgs(this, dynamicBlurView, "alpha", new float[]{1.0f, 0.0f}, 600, alphaInterpolator));
        float screenshotRealExposed = (float) mResources.getDimensionPixelSize(R.dimen.shot_left_padding);
        float screenshotForegroundExposed = (float) mResources.getDimensionPixelSize(R.dimen.shot_right_padding);
        // Start offsets place the preview's centre at the screen centre. Example: bitmap
        // 1080x2340, x=30, y=200, real padding 10, foreground padding 30: half sizes 135 and
        // 292.5, thumbnail centre 175, correction 10. X starts at 540-165=375 and Y at
        // 1170-(200+10+292.5-10)=677.5, both ending at 0.
        float halfThumbnailWidth = (((float) mScreenBitmap.getWidth()) * 0.25f) * 0.5f;
        float halfThumbnailHeight = (((float) mScreenBitmap.getHeight()) * 0.25f) * 0.5f;
        float screenCenterX = ((float) mScreenBitmap.getWidth()) / 2.0f;
        float thumbnailCenterX = mWindowLayoutParams.x + halfThumbnailWidth + screenshotRealExposed;
        float thumbnailRightMarginToCenter = (screenshotForegroundExposed - screenshotRealExposed) / 2.0f;
        float translationY = ((float) mScreenBitmap.getHeight()) / 2.0f - (mWindowLayoutParams.y + screenshotRealExposed + halfThumbnailHeight - thumbnailRightMarginToCenter);
        ObjectAnimator translateXAnim = createAnimator(new AnimatorArgs(this, imagePreview, "translationX", new float[]{screenCenterX - (thumbnailCenterX - thumbnailRightMarginToCenter), 0.0f}, 450, alphaInterpolator));
        ObjectAnimator translateYAnim = createAnimator(new AnimatorArgs(this, imagePreview, "translationY", new float[]{translationY, 0.0f}, 450, alphaInterpolator));
        // Scale 4 is the inverse of the 0.25 thumbnail factor, so the preview starts at
        // full-screen size and lands slightly undersized at 0.98.
        ObjectAnimator largeScaleXAnim = createAnimator(new AnimatorArgs(this, imagePreview, "scaleX", new float[]{4.0f, 0.98f}, 450, alphaInterpolator));
        ObjectAnimator largeScaleYAnim = createAnimator(new AnimatorArgs(this, imagePreview, "scaleY", new float[]{4.0f, 0.98f}, 450, alphaInterpolator));
        // Timeline: move and scale run from 0 to 450 ms; the border colour (100 ms) and backdrop
        // fade (600 ms) start at 100 ms; the 0.98 to 1.0 settle starts at 450 ms and ends at 700
        // ms, together with the fade.
        List<Animator> animList = Arrays.asList(new Animator[]{translateXAnim, translateYAnim, largeScaleXAnim, largeScaleYAnim});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animList);
        animSet.play(smallScaleXAnim).with(smallScaleYAnim).after(450);
        animSet.play(colorCycleAnim).after(100);
        animSet.play(blurAlphaAnim).after(100);
        animSet.addListener(new ShowAnimatorListener(this, animationLayout, readyRunnable));
        // Every visible layer starts transparent; only the listeners attached to this animation
        // set and to the windows change these alphas.
        animationLayout.setAlpha(0.0f);
        mScreenshotLayout.setAlpha(0.0f);
        mThumbnailLayout.setAlpha(0.0f);
        mShareButton.setAlpha(0.0f);
        mScrollButton.setAlpha(0.0f);
        // A layout that is not attached yet is added. One already on screen has its dismiss timer
        // restarted to the full mDismissDelay.
        if (!mScreenshotLayout.isAttachedToWindow()) {
            addScreenshotLayout();
        } else {
            mHandler.removeMessages(8);
            mHandler.sendEmptyMessageDelayed(8, mDismissDelay);
        }
        ScreenshotUtil.reportIAwareData(false, "beforeAnimation");
        try {
            int displayWidth = DisplayUtils.getCachedScreenWidth();
            int displayHeight = DisplayUtils.getCachedScreenHeight();
            // The overlay covers the cached screen size, extends into the short-edge cutout and
            // locks orientation. Displays with curved sides also get side mode 1.
            WindowManager.LayoutParams animParams = new WindowManager.LayoutParams(displayWidth, displayHeight, 2036, 16778632, PixelFormat.TRANSLUCENT);
            animParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            animParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            animParams.setTitle("ScreenshotAnimation");
            WindowManagerEx.LayoutParamsEx animParamsEx = new WindowManagerEx.LayoutParamsEx(animParams);
            if (ScreenshotUtil.hasCurvedSide) {
                animParamsEx.setDisplaySideMode(1);
            }
            mWindowManager.addView(animationLayout, animParams);
            animationLayout.setSystemUiVisibility(animationLayout.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (WindowManager.BadTokenException badTokenE) {
            ScreenshotLog.error(TAG, "add screenshot animator layout error: BadTokenException: " + badTokenE.getMessage());
        } catch (WindowManager.InvalidDisplayException invalidDisplayE) {
            ScreenshotLog.error(TAG, "add screenshot animator layout error: InvalidDisplayException");
        } catch (RuntimeException runtimeE) {
            ScreenshotLog.error(TAG, "add screenshot animator layout error");
        }
        ScreenshotUtil.reportIAwareData(true, "startAnimation");
        mScreenshotLayout.getViewTreeObserver().addOnWindowAttachListener(new ScreenshotLayoutAttachListener(this));
        // The animation set goes to the attach listener instead of being started here, so it is
        // tied to the overlay's window attachment.
        animationLayout.getViewTreeObserver().addOnWindowAttachListener(new AnimLayoutAttachListener(this, animationLayout, animSet));
    }

    /**
     * Returns true only when the view was attached and WindowManager removed it. Type 1 maps to
     * mScreenshotLayout and type 0 to mImageScaleLayout; any other type only logs in setViewState,
     * but the view is still removed.
     */
    public boolean removeView(View v, int type) {
        if (v == null) {
            ScreenshotLog.error(TAG, "remove null View return");
            return false;
        }
        ScreenshotLog.info(TAG, "remove type:" + type);
        if (v.isAttachedToWindow()) {
            boolean success;
            // State 3 is set before removal and set back to 0 if removal throws.
            setViewState(type, 3);
            try {
                mWindowManager.removeView(v);
                success = true;
            } catch (IllegalArgumentException e) {
                ScreenshotLog.errorWithThrowable(TAG, "remove big view Error : " + e.getClass(), e);
                setViewState(type, 0);
                success = false;
            } catch (Exception e2) {
                ScreenshotLog.errorWithThrowable(TAG, "remove big view Error : " + e2.getClass(), e2);
                setViewState(type, 0);
                success = false;
            }
            ScreenshotLog.info(TAG, "setProcessTaskHideDone");
            // This runs after any attached-view removal attempt, even a failed one: it marks the
            // hide as done and may schedule message 5.
            synchronized (sKillLock) {
                mHideDone = true;
                sendKillProcessMessage();
            }
            // The guide counters are sent to mKillHandler as message 3 carrying
            // "t0,t1,t2,t3,version,lastTime".
            if (mIsNeedGuideAnimation) {
                int[] timesArray = GuideAnimationUtils.getRemainTimes();
                StringBuilder builder = new StringBuilder();
                builder.append(timesArray[0]);
                builder.append(",");
                builder.append(timesArray[1]);
                builder.append(",");
                builder.append(timesArray[2]);
                builder.append(",");
                builder.append(timesArray[3]);
                builder.append(",");
                builder.append(GuideAnimationUtils.getDisplayVersion());
                builder.append(",");
                builder.append(GuideAnimationUtils.getLastTimeString());
                Message.obtain(mKillHandler, 3, builder.toString()).sendToTarget();
                ScreenshotLog.info(TAG, " updateGuideAnimTimes builder:" + builder);
            }
            return success;
        }
        // A detached view returns false with state 0 and leaves mHideDone unchanged.
        ScreenshotLog.warn(TAG, "view not attached to window remove cancel");
        setViewState(type, 0);
        return false;
    }

    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Does nothing when the view's params are not MarginLayoutParams; otherwise requestLayout
        // applies the new margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    private void setViewState(int type, int state) {
        if (type == 1) {
            mScreenshotLayout.setState(state);
        } else if (type == 0) {
            mImageScaleLayout.setState(state);
        } else {
            ScreenshotLog.debug(TAG, "setViewState error");
        }
    }

    /**
     * Starts each session by clearing the click latch. It treats the device as in OOBE when it is
     * not provisioned, or when either of two setup-guide packages still resolves a default HOME
     * activity.
     */
    public void updateOobeState() {
        synchronized (this) {
            mClickAction.set(-1);
        }
        ContentResolver cr = mContext.getContentResolver();
        boolean inOobe = false;
        boolean provisioned;
        if (Settings.Global.getInt(cr, "device_provisioned", 0) != 0) {
            provisioned = true;
        } else {
            provisioned = false;
        }
        mIsProvisioned = provisioned;
        if (provisioned) {
            List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addCategory("android.intent.category.DEFAULT").setPackage("com.google.android.setupwizard"), 0);
            if (apps != null && apps.size() > 0) {
                inOobe = true;
            } else {
                List<ResolveInfo> guideApps = mContext.getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addCategory("android.intent.category.DEFAULT").setPackage("com.huawei.hwstartupguide"), 0);
                if (guideApps != null && guideApps.size() > 0) {
                    inOobe = true;
                }
            }
        } else {
            inOobe = true;
        }
        mIsInOobe = inOobe;
        ScreenshotLog.info(TAG, new StringBuilder("mIsProvisioned:").append(mIsProvisioned).append(", mIsInOobe:").append(mIsInOobe).toString());
    }

    @Override
    public void saveLiteBitmap() {
        ScreenshotLog.info("GlobalScreenshot", "liteSaveAndDetectBitmap");
        // Skipped when there is no usable bitmap; otherwise LiteBitmapTask runs on
        // ScreenshotHandler's task thread.
        if (mScreenBitmap == null || mScreenBitmap.isRecycled()) {
            ScreenshotLog.warn("GlobalScreenshot", "mScreenBitmap is null or has been recycled when attempt to copy liteBitmap");
        } else {
            ScreenshotHandler.postTask(new LiteBitmapTask(this));
        }
    }

    @Override
    void takeScreenshot(Runnable callback, boolean isShowWaterMark, boolean isShareScreenshot) {
        // In super power save mode or ride mode the capture is refused and the callback runs at
        // once; the callback must be a ScreenshotCallback.
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            ScreenshotLog.info(TAG, "can not take screen shot in super power mode!");
            ((ScreenshotCallback) callback).run();
            return;
        }
        Context context = mContext;
        boolean hasCurvedSide = ScreenshotUtil.hasCurvedSide;
        boolean isRideMode = false;
        if (context == null) {
            ScreenshotLog.error("ScreenshotUtil", "context is null , not int ridemode");
        } else if (!ScreenshotUtil.isRideMode || Settings.Secure.getInt(context.getContentResolver(), "ridemode_status", 0) != 1) {
            isRideMode = false;
        } else {
            isRideMode = true;
        }
        if (isRideMode) {
            ScreenshotLog.info(TAG, "cannot take screen shot when ride mode is enabled!");
            ((ScreenshotCallback) callback).run();
            return;
        }
        ScreenshotLog.info(TAG, "resetKillProcess");
        // A new capture starts a new kill cycle: any pending message 5 is cancelled and both flags
        // are cleared inside one lock, so an earlier save or hide cannot end this session.
        synchronized (sKillLock) {
            removeKillProcessMessage();
            mHideDone = false;
            mSaveDone = false;
        }
        mConfiguration.updateFrom(mContext.getResources().getConfiguration());
        mDensityDpi = mConfiguration.densityDpi;
        ScreenshotLog.info(TAG, new StringBuilder("oldDensityDpi = ").append(mOldDensityDpi).append(",newDensityDpi = ").append(mDensityDpi).toString());
        // Views inflated at an old density are discarded, re-inflated and rebound. mOldDensityDpi
        // is then updated so the next capture compares against this density.
        if (mDensityDpi != mOldDensityDpi) {
            mScreenshotLayout.removeAllViews();
            inflateLayout();
            initViews();
        }
        mOldDensityDpi = mDensityDpi;
        DisplayUtils.initDisplayMetrics(mWindowManager);
        mTaskTracker.begin(mContext);
        final int statusBarHeight = 0;
        // Width and height come from the cache that initDisplayMetrics just refreshed.
        int width = DisplayUtils.getCachedScreenWidth();
        int height = DisplayUtils.getCachedScreenHeight();
        ScreenshotUtil.notifyAnimationState("SCREEN_SHOTS", 1, -1, callback.hashCode());
        ScreenshotHandler.postTask(new PrepareTask(this));
        DecisionService.startScreenshot(mContext);
        updateOobeState();
        GlobalScreenshot.sIsFinished = false;
        GlobalScreenshot.sIsTaking = true;
        GlobalScreenshot.sTakeTime = System.currentTimeMillis();
        GlobalScreenshot.sIsFinished = false;
        UniPerfEx.getInstance().uniPerfEvent(4399, "", new int[0]);
        // If the previous screenshot is still on screen, its current data is saved before the new
        // capture starts.
        if (mButtonGroupView != null && mScreenshotLayout != null && mScreenshotLayout.isAttachedToWindow()) {
            if (mSaveTask != null) {
                ScreenshotLog.info("GlobalScreenshot", "saveLastScreenshot");
                mSaveTask.saveLastScreenshot(getSaveData());
            }
        } else {
            ScreenshotLog.info("GlobalScreenshot", "saveLastScreenshotIfNeed view is not attached, return");
        }
        ScreenshotUtil.reportIAwareData(false, "takeScreenshot");
        // The capture receives 0 for both offset arguments, the cached screen size and the
        // callback, and runs on ScreenshotHandler's task thread after PrepareTask.
        ScreenshotHandler.postTask(new CaptureTask(this, statusBarHeight, statusBarHeight, width, height, callback));
    }
}
