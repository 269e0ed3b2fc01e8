/*
 * Builds one tall screenshot from a series of screen captures taken while the foreground content
 * is swiped. Each capture is compared with the previous one to find how many rows overlap, the
 * overlap is cut away, and the remaining slices are stacked into composedBitmap. finishWithError
 * opens a session (receivers, overlay views, accessibility analysis) and schedules handler message
 * 1. preHandleStartSaveAndSwipe and handleStartSaveAndSwipe then choose either a full-width pass,
 * whose per-capture step is calculateSwipeResult, or a two-column pass that sweeps the left column
 * and then the right one through calculateCompareResult. Both steps mix pixel-row matching with
 * control rectangles from ViewAnalysisService and shift a rolling window of bitmaps and rects that
 * trimLastBitmaps and appendBitmap consume, ending in toastAndShowPreview or notSupportAndExit.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.color.fill.Callback;
import app.color.fill.ColorFillUtils;

import com.huawei.screenshot.utils.LogBuilder;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.receiver.AbnormalSceneReceiver;
import com.huawei.HwMultiScreenShot.receiver.HomeKeyEventBroadCastReceiver;
import com.huawei.android.app.StatusBarManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe loops run on their own threads, analysis work is posted through ScreenshotHandler, and UI
 * messages go through a handler on the main looper, so the fields below are touched from several
 * threads; only the two recycle methods are synchronized.
 */
public class MultiScreenShotService extends BaseService implements ServiceCallback {
    static final String TAG = "MultiScreenShotService";
    /**
     * Overlay the user touches to stop the swipe; it is activated when a session starts, resized
     * before each column pass and deactivated in toastAndShowPreview and onDestroy.
     */
    TouchToStopRegion captureController;
    /**
     * Hint overlay shown with the joining text when composing ends; its container height also sets
     * how tall topBitmap is on the first column capture.
     */
    ScrollMsgHintView composeDialog;
    /**
     * When positive and the tracker is not in legacy swipe mode, calculateSwipeResult takes the
     * overlap from this scroll distance instead of comparing pixels.
     */
    int lastDy;
    /**
     * Null until onServiceConnected delivers the accessibility analysis service, and set back to
     * null by disableViewAnalysisService; several entry points poll until it is non-null.
     */
    ViewAnalysisService analysisService;
    /**
     * Set when the second column capture shows that both halves scrolled, so the column split is
     * dropped and the pass continues as a full-width compare.
     */
    boolean needRecompose = false;
    /**
     * Retry counters for the two recursive compare helpers; callers reset them to 0 before the
     * first call, and each call increments one and uses it as the sensitivity type.
     */
    private int analysisRetryCount = 0;
    private int compareCount = 0;
    /**
     * Only read here to choose the dialog subtitle and for logging when the preview is shown.
     */
    boolean reachMaxHeight = false;
    private Thread swipeThread = null;
    /**
     * Aligned control regions of the previous compare capture, paired with lastCompareBitmap when
     * masking controls for the next comparison.
     */
    private List<ScreenshotRegion> lastAnalysisRects = new ArrayList<>(10);
    /**
     * Top-sorted rects of the current capture and of the one before it; trimLastBitmaps walks both
     * to find a control block that lines up across the cut.
     */
    private List<Rect> currentAnalysisRects = new ArrayList<>(10);
    private List<Rect> previousAnalysisRects = new ArrayList<>(10);
    /**
     * Accumulated output: appendBitmap stacks each trimmed slice under it, and toastAndShowPreview
     * hands it on for saving.
     */
    Bitmap composedBitmap = null;
    /**
     * Rolling window: each accepted compare step moves currentBitmap to previousBitmap,
     * lastComposeBitmap to prevComposeBitmap and analysisBitmap to lastAnalysisBitmap, recycling
     * whatever falls out of the window.
     */
    private Bitmap lastComposeBitmap = null;
    private Bitmap prevComposeBitmap = null;
    private Bitmap currentBitmap = null;
    private Bitmap previousBitmap = null;
    /**
     * Baseline taken by prepareCompareBitmaps before swiping; together with tempCompareBitmap it
     * is compared against the second capture and trimmed by trimLastBitmaps, after which
     * tempCompareBitmap is recycled.
     */
    private Bitmap firstShotBitmap = null;
    private Bitmap analysisBitmap = null;
    private Bitmap lastAnalysisBitmap = null;
    private Bitmap lastCompareBitmap = null;
    private Bitmap tempCompareBitmap = null;
    /**
     * Strip to the right of the scroll rect, from the top of the screen down to the dialog
     * container height, captured once on the first column capture.
     */
    Bitmap topBitmap = null;
    /**
     * Previous bottom-strip capture of each column, kept so the next step can tell whether the
     * column tail stays fixed between captures.
     */
    private Bitmap bottomBitmapLeft = null;
    private Bitmap bottomBitmapRight = null;
    /**
     * Full-screen captures of the first and second column shots, used to recheck whether a real
     * column line exists.
     */
    private Bitmap firstBitmap = null;
    private Bitmap secondBitmap = null;
    Bitmap leftBitmap = null;
    Bitmap rightBitmap = null;
    /**
     * Geometry of the current and previous capture (scroll, compare and analysis rects), shifted
     * in step with the bitmap window.
     */
    private Rect lastScrollRect = null;
    private Rect scrollRect = null;
    private Rect analysisRect = null;
    private Rect lastAnalysisRect = null;
    private Rect lastRect = null;
    /**
     * Results of the last compare step, consumed by trimLastBitmaps on the following step to
     * decide where to cut.
     */
    private int lastSwipePadding = 0;
    private int lastCompareResult = 0;
    private int tempCompareResult = 0;
    private int lastResultType = 0;
    /**
     * 0 means no capture has been taken yet; the compare methods raise it only when they return 0.
     */
    int shotCount = 0;
    /**
     * Milliseconds already spent polling for the analysis service; polling stops once it reaches
     * 1000.
     */
    private int waitTime = 0;
    /**
     * Session flags: exitFlag is set when the user chooses to save, stopByTouch after the first
     * stop touch, and notSaved by exitWithoutSave, which suppresses the unsupported toast and
     * blocks the preview.
     */
    boolean canSave = true;
    boolean useAnalysis = false;
    boolean exitFlag = false;
    boolean stopByTouch = false;
    boolean notSaved = false;
    boolean firstShot = true;
    /**
     * True when the floating task was showing at session start; it is hidden during capture and
     * shown again at the end.
     */
    private boolean fromFloatTask = false;
    /**
     * Guards the finish task so that toastAndShowPreview hands the result on only once; onDestroy
     * also reads it when restoring freeform visibility.
     */
    private boolean composed = false;
    /**
     * X coordinate that splits the screen into the left and right columns for the two-column pass.
     */
    private int columnLineX = 0;
    /**
     * When set, getRepeatHeight returns the first overlap above (1 - finalRatio) of the bitmap
     * height; handleStartSaveAndSwipe resets them to false and 1.0.
     */
    boolean useFinalResult = false;
    float finalRatio = 1.0f;
    /**
     * Empty for the full-width pass, "left" or "right" during the column passes.
     */
    String swipeDirection = "";
    /**
     * Default limit, replaced in onCreate by a resource value or by 25000 on tablets.
     */
    int maxScreenshotLength = 11000;
    /**
     * Both receivers are registered in finishWithError and unregistered in onDestroy.
     */
    private final HomeKeyEventBroadCastReceiver homeKeyReceiver = new HomeKeyEventBroadCastReceiver(new ServiceHolder2(this));
    private final AbnormalSceneReceiver abnormalSceneReceiver = new AbnormalSceneReceiver(new ServiceHandle(this));
    /**
     * Fold display size listener, added in onCreate and removed in onDestroy; it unboxes the
     * values into onSizeChanged.
     */
    private final Callback sizeListener = (previous, current) -> onSizeChanged((Integer) previous, (Integer) current);
    private final Handler handler = new UiThreadHandler(this, Looper.getMainLooper());

    /**
     * Static entry point that queues a message on the service's main-looper handler.
     */
    static void postMessage(MultiScreenShotService service, int what) {
        Message message = service.handler.obtainMessage(what);
        service.handler.sendMessage(message);
    }

    /**
     * Finishes a session: it stops touch handling, reports the stop event, shows the joining hint,
     * restores the navigation bar and floating task, and hands composedBitmap to
     * ScreenshotFinishTask once.
     */
    final void toastAndShowPreview(int reasonId) {
        LogBuilder.infoFlag(LogBuilder.startWithValue("toastAndShowPreviewActivity reasonId:", reasonId, " mShotStatus:")
                .append(this.captureState).append(" mIsReachMaxHeight:"), this.reachMaxHeight, TAG);
        // A captureState of 0 is the value onDestroy resets to, so calls that arrive after
        // teardown or before a session starts do nothing.
        if (this.captureState == 0) {
            return;
        }
        this.captureController.setTouchRegionActive(false);
        Bitmap bitmap = this.composedBitmap;
        // With nothing composed, or after the user chose not to save, nothing can be previewed, so
        // the session ends with the unsupported path instead.
        if (bitmap == null || bitmap.isRecycled() || this.notSaved) {
            notSupportAndExit();
            return;
        }
        if (reasonId == 5) {
            ScreenshotLog.info(TAG, "toastAndShowPreviewActivity, stop swipe because of compose false");
        }
        Context context = this.appContext;
        // The stop report records whether the user stopped manually, the reason code and the final
        // height; a missing context or a JSON error only logs and the preview still goes ahead.
        boolean manualStop = this.exitFlag;
        int bitmapHeight = this.composedBitmap.getHeight();
        if (context == null) {
            ScreenshotLog.error("BigDataReport", "reportMultiScreenShotStop params invalid.");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("Manual", manualStop);
                json.put("reasonId", reasonId);
                json.put("Height", bitmapHeight);
                ScreenshotLog.info("BigDataReport", "reportMultiScreenShotStop->" + json.toString());
                BigDataReporter.reportEventJson(context, 5, json.toString());
            } catch (JSONException e) {
                ScreenshotLog.error("BigDataReport", "reportMultiScreenShotStop invalid json !");
            }
        }
        if (this.composeDialog != null) {
            String temp2;
            String temp3;
            // The max-length subtitle appears only when the height limit was reached; otherwise
            // the dialog shows just the joining text.
            if (this.reachMaxHeight) {
                temp2 = getResources().getString(R.string.multi_screenshot_joining);
                temp3 = getResources().getString(R.string.multiscreenshot_max_length);
            } else {
                temp2 = getResources().getString(R.string.multi_screenshot_joining);
                temp3 = "";
            }
            this.composeDialog.show(temp2, temp3);
        }
        // State 2 tells onDestroy that the navigation bar and floating task were already restored
        // here.
        this.captureState = 2;
        if (this.displayConfig.hasNavBar()) {
            disableNavigationBar(StatusBarManagerEx.getDisableNoneFlag());
        }
        if (this.fromFloatTask) {
            ScreenshotUtils.disableFloatTask(this.appContext, false);
        }
        // On devices with a special swipe the navigation bar stays visible during capture, so its
        // height is cut off the bottom; for example 9000 rows with a 130-row bar leaves 8870.
        if (this.displayConfig.hasNavBar() && this.taskTracker.isDeviceSpecialSwipe()) {
            Bitmap bitmap2 = this.composedBitmap;
            this.composedBitmap = BitmapHelper.cropBitmap(bitmap2, 0, 0, bitmap2.getWidth(), this.composedBitmap.getHeight() - DisplayUtils.getNavigationBarHeight(this.appContext));
        }
        // The composed flag makes repeated calls skip a second save task and a second endSession.
        if (!this.composed) {
            this.composed = true;
            this.displayConfig.setBitmap(this.composedBitmap);
            new ScreenshotFinishTask(this).execute(new Void[0]);
            this.serviceHelper.endSession();
        }
    }

    /**
     * Polls in 100 ms steps for the analysis service; once 1000 ms are reached it gives up: with
     * one capture it exits as unsupported, otherwise it composes what exists and shows the
     * preview.
     */
    static void handleAnalysisResult(MultiScreenShotService service, int reasonId) {
        ViewAnalysisService viewAnalysisService = service.analysisService;
        if (viewAnalysisService == null) {
            // Starting from the 300 ms that restartSwipe sets this allows seven more polls;
            // starting from 800 it allows two.
            int waitTime = service.waitTime;
            if (waitTime < 1000) {
                waitTime += 100;
                service.waitTime = waitTime;
                service.handler.removeMessages(9);
                service.handler.sendEmptyMessageDelayed(9, 100L);
            } else if (service.shotCount == 1) {
                service.notSupportAndExit();
                service.recycleComposeBitmaps();
            } else {
                service.trimBitmapsForCompose(false);
                service.recycleComposeBitmaps();
                service.toastAndShowPreview(reasonId);
            }
        } else {
            // Once the service exists, layout analysis runs as a posted task whose result
            // continues composing through continueSwipeCompose with the same reason code.
            boolean isAnalysisEnd = service.taskTracker.usesDefaultScrollRect();
            Consumer<Boolean> consumer = isSuccess -> service.continueSwipeCompose(reasonId, isSuccess);
            ScreenshotHandler.postTask(new AnalyzeLayoutTask(viewAnalysisService, isAnalysisEnd, consumer));
        }
    }

    /**
     * Sends message 16 and then starts the full-width swipe loop on a new thread whose reference
     * is kept in swipeThread.
     */
    static void startSwipeAndCompose(MultiScreenShotService service) {
        ScreenshotLog.info(TAG, "startSwipeAndComposeClassic");
        service.sendMessage(16);
        service.swipeThread = new Thread(new SwipeComposeTask(service));
        service.swipeThread.start();
    }

    /**
     * Starts the right-column pass; it acts only right after a left pass, so a second call during
     * the right pass does nothing.
     */
    static void switchToRightSwipe(MultiScreenShotService service) {
        if ("left".equals(service.swipeDirection)) {
            service.swipeDirection = "right";
            service.settingsStore.setScrollType("right");
            // Resetting firstShot and the stop flags gives the right pass a fresh start, and
            // calculateCompareResult(false) captures its baseline before the swipe thread starts.
            service.firstShot = true;
            ViewAnalysisService viewAnalysisService = service.analysisService;
            if (viewAnalysisService != null) {
                viewAnalysisService.analyzeSideLayout(false, service.columnLineX, service.swipeDirection);
            }
            service.calculateCompareResult(false);
            service.exitFlag = false;
            service.stopByTouch = false;
            service.canSave = true;
            service.captureController.resizeTouchRegion();
            service.sendMessage(16);
            ScreenshotLog.info(TAG, "startSwipeAndComposeClassicLand");
            service.swipeThread = new Thread(new SwipeComposeTask2(service));
            service.swipeThread.start();
        }
    }

    /**
     * Restarts the analysis service and polls again through message 9 after 300 ms, counting that
     * delay into waitTime.
     */
    static void restartSwipe(MultiScreenShotService service) {
        service.disableViewAnalysisService();
        service.enableViewAnalysisService();
        service.handler.removeMessages(9);
        service.handler.sendEmptyMessageDelayed(9, 300L);
        service.waitTime = 300;
    }

    /* Compare step of the column-line (left/right) swipe. */
    final int calculateCompareResult(boolean isSwipeEnd) {
        // Captures the current frame, finds its row overlap with the previous capture and returns
        // a status code; only a return of 0 advances shotCount and shifts the capture window.
        List<ScreenshotRegion> currentControlsList = new ArrayList<>(10);
        List<Rect> screenshotRegionList = new ArrayList<>(10);
        Rect scrollRect2 = this.settingsStore.getShotRect();
        // Part rect 3 of the shot rect becomes the next lastComposeBitmap, the slice appended last
        // when composing ends.
        Rect contentRect = this.settingsStore.getPartRect(3, scrollRect2);
        // In the right pass the shot rect is widened to reach the screen edge so the whole right
        // column is captured.
        if ("right".equals(this.swipeDirection) && scrollRect2.right != this.displayConfig.getScreenWidth()) {
            scrollRect2.right = this.displayConfig.getScreenWidth();
            contentRect.right = this.displayConfig.getScreenWidth();
        }
        boolean isTextComponent;
        // The text-unchanged flag from the analysis service later ends the pass in the same way as
        // a near-full overlap.
        if (this.analysisService != null) {
            isTextComponent = this.analysisService.isTextUnchanged(this.swipeDirection, this.columnLineX);
            currentControlsList = new ArrayList<>(this.analysisService.getAlignedRects());
            screenshotRegionList = new ArrayList<>(this.analysisService.getTopSortedRects());
        } else {
            isTextComponent = false;
        }
        Bitmap topBitmap2;
        // The content strip keeps the scroll rect's left edge so its width matches the slices it
        // is stacked with.
        if (contentRect != null) {
            contentRect.left = scrollRect2.left;
            topBitmap2 = BitmapHelper.getCurrentBitmap(contentRect, true);
        } else {
            topBitmap2 = null;
        }
        if (this.analysisService != null) {
            // A tail height configured by the tracker for this label and direction wins; -1 means
            // none is configured and the tail is measured.
            int tailHeight = this.taskTracker.getOffsetValue(this.displayConfig.getLabel(), this.swipeDirection);
            if (tailHeight != -1) {
                if ("left".equals(this.swipeDirection)) {
                    this.settingsStore.setLeftTailHeight(tailHeight);
                }
                if ("right".equals(this.swipeDirection)) {
                    this.settingsStore.setRightTailHeight(tailHeight);
                }
            } else if ("left".equals(this.swipeDirection) && this.settingsStore.getFullHeight() != this.displayConfig.getScreenHeight()) {
                int tail = this.displayConfig.getScreenRect().height() - this.settingsStore.getFullHeight();
                if (tail == 0) {
                    this.settingsStore.setLeftTailHeight(tail);
                    this.bottomBitmapLeft = null;
                } else {
                    // Large tails compare only their lower three quarters; for example a 200-row
                    // tail compares 150 rows, and a 100-row tail compares all 100.
                    int compareHeight = tail >= 140 ? tail * 3 / 4 : tail;
                    int tailResult = 0;
                    Bitmap bottomBitmap = BitmapHelper.getCurrentBitmap(new Rect(0, this.displayConfig.getScreenRect().height() - compareHeight, this.columnLineX, this.displayConfig.getScreenRect().height()), false);
                    if (bottomBitmap != null && this.bottomBitmapLeft != null) {
                        int lastBottomHeight = getDuplicateHeight2(bottomBitmap, this.bottomBitmapLeft, 0);
                        autoCompareDuplicateHeight1(bottomBitmap, this.bottomBitmapLeft, lastBottomHeight, this.settingsStore.getSwipeUnit());
                        // Only a full-strip match keeps the whole tail height; with screen height
                        // 2400 and full height 2200 a 150-row match sets the left tail to 200, and
                        // anything less sets 0.
                        if (lastBottomHeight == compareHeight) {
                            tailResult = tail;
                        }
                    }
                    // The strip is kept for the next step even when the match failed, so every
                    // capture is compared with the one just before it.
                    this.bottomBitmapLeft = bottomBitmap;
                    this.settingsStore.setLeftTailHeight(tailResult);
                }
            } else if ("right".equals(this.swipeDirection) && this.settingsStore.getFullHeight() != this.displayConfig.getScreenHeight()) {
                int tail2 = this.displayConfig.getScreenRect().height() - this.settingsStore.getFullHeight();
                if (tail2 == 0) {
                    this.settingsStore.setRightTailHeight(tail2);
                    this.bottomBitmapRight = null;
                } else {
                    int compareHeight = tail2 >= 140 ? tail2 * 3 / 4 : tail2;
                    int tailResult = 0;
                    Bitmap bottomBitmap = BitmapHelper.getCurrentBitmap(new Rect(this.columnLineX, this.displayConfig.getScreenRect().height() - compareHeight, this.displayConfig.getScreenWidth(), this.displayConfig.getScreenRect().height()), false);
                    if (bottomBitmap != null && this.bottomBitmapRight != null && getDuplicateHeight2(bottomBitmap, this.bottomBitmapRight, 0) == compareHeight) {
                        tailResult = tail2;
                    }
                    this.bottomBitmapRight = bottomBitmap;
                    this.settingsStore.setRightTailHeight(tailResult);
                }
            } else {
                ScreenshotLog.info(TAG, "other type or no bottom height");
            }
        }
        // Swipe unit is the expected scroll distance per step; overlaps more than one step count
        // below it are treated as suspicious.
        int swipePadding = this.settingsStore.getSwipeUnit();
        Rect compareRect = this.settingsStore.getCompareRect();
        Rect currentScrollRect = this.settingsStore.getScrollRect();
        // Starts at 2, so in the analysis branch a match that has a text control above it keeps
        // type 2.
        int resultType = 2;
        Bitmap shotBitmap;
        Bitmap contentBitmap;
        int compareResult;
        Bitmap currentCompareBitmap;
        if (this.shotCount != 0) {
            // In single-screen mode no comparison is done and code 6 is returned on every capture
            // after the first.
            if (this.taskTracker.isSingleScreenMode()) {
                ScreenshotLog.info(TAG, " compareBitmap or shotBitmap mNotUseSwipe and return single screen.");
                return 6;
            }
            // One full-screen grab is sliced into the shot and analysis bitmaps and then recycled.
            Bitmap fullBitmap = BitmapHelper.getCurrentBitmap(this.displayConfig.getScreenRect(), false);
            shotBitmap = BitmapHelper.getCurrentBitmap(scrollRect2, false);
            if (this.useAnalysis) {
                contentBitmap = BitmapHelper.getSpecifyBitmap(currentScrollRect, fullBitmap);
                if (contentBitmap == null) {
                    ScreenshotLog.info(TAG, " analysisBitmap is null !");
                    return 2;
                }
            } else {
                contentBitmap = null;
            }
            currentCompareBitmap = BitmapHelper.getCurrentBitmap(compareRect, false);
            BitmapHelper.recycleBitmap(fullBitmap);
            if (currentCompareBitmap == null || shotBitmap == null) {
                ScreenshotLog.info(TAG, " compareBitmap or shotBitmap is null !");
                return 2;
            }
            // Scroll width bounds the columns used for comparison; when it is wider than a bitmap
            // the compare bitmap is null and the step returns 2.
            int bottomHeight = this.settingsStore.getScrollWidth();
            // The second capture is first matched against the baseline from prepareCompareBitmaps
            // rather than against the previous step.
            if (this.shotCount == 1) {
                if (this.tempCompareBitmap == null) {
                    ScreenshotLog.info(TAG, " mTempCompareBitmap is null !");
                    return 2;
                }
                this.secondBitmap = BitmapHelper.getCurrentBitmap(this.displayConfig.getScreenRect(), false);
                // Recheck for the left pass: the left column and the part from columnLineX to two
                // thirds of the width are compared between the first and second full-screen
                // captures.
                if ("left".equals(this.swipeDirection)) {
                    boolean isSameShot = false;
                    // The tracker can forbid this recheck, in which case the column split is kept
                    // as it is.
                    if (!this.taskTracker.isRecheckForbidden()) {
                        Bitmap leftBitmapTemp = null;
                        Bitmap rightBitmapTemp = null;
                        Bitmap bitmap = this.firstBitmap;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            leftBitmapTemp = BitmapHelper.getSpecifyBitmap(new Rect(0, this.settingsStore.getCompareRect().top, this.columnLineX, this.settingsStore.getCompareRect().bottom), this.firstBitmap);
                            rightBitmapTemp = BitmapHelper.getSpecifyBitmap(new Rect(this.columnLineX, this.settingsStore.getCompareRect().top, this.firstBitmap.getWidth() * 2 / 3, this.settingsStore.getCompareRect().bottom), this.firstBitmap);
                        }
                        Bitmap leftBitmapMain = null;
                        Bitmap rightBitmapMain = null;
                        Bitmap bitmap2 = this.secondBitmap;
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            leftBitmapMain = BitmapHelper.getSpecifyBitmap(new Rect(0, this.settingsStore.getCompareRect().top, this.columnLineX, this.settingsStore.getCompareRect().bottom), this.secondBitmap);
                            rightBitmapMain = BitmapHelper.getSpecifyBitmap(new Rect(this.columnLineX, this.settingsStore.getCompareRect().top, this.secondBitmap.getWidth() * 2 / 3, this.settingsStore.getCompareRect().bottom), this.secondBitmap);
                        }
                        if (leftBitmapTemp != null && rightBitmapTemp != null && leftBitmapMain != null && rightBitmapMain != null) {
                            int tempLeftHeight = getDuplicateHeight2(leftBitmapTemp, leftBitmapMain, 0);
                            int tempRightHeight = getDuplicateHeight2(rightBitmapTemp, rightBitmapMain, 0);
                            int tempLeftHeight2 = autoCompareDuplicateHeight1(leftBitmapTemp, leftBitmapMain, tempLeftHeight, swipePadding);
                            int tempRightHeight2 = autoCompareDuplicateHeight1(rightBitmapTemp, rightBitmapMain, tempRightHeight, swipePadding);
                            ScreenshotLog.info(TAG, "reCheckIsNotColumnLine leftDupHeight = " + tempLeftHeight2 + ", rightDupHeight = " + tempRightHeight2 + ", swipePadding = " + swipePadding);
                            // A half is unchanged when its duplicate height equals its own height;
                            // only when neither half is unchanged did both scroll, meaning the
                            // line is not a real column boundary.
                            isSameShot = tempLeftHeight2 != leftBitmapTemp.getHeight() && tempRightHeight2 != rightBitmapTemp.getHeight();
                        }
                    }
                    if (isSameShot) {
                        // Both halves scrolled: not a real column line, fall back to a full-width compare.
                        this.needRecompose = true;
                        // Turning off the save flag leaves column mode, and the rects and bitmaps
                        // below are reloaded from a full-width layout analysis so the rest of the
                        // step compares full-width slices.
                        this.displayConfig.setSaveEnabled(false);
                        this.analysisService.analyzeLayout(false);
                        swipePadding = this.settingsStore.getSwipeUnit();
                        scrollRect2 = this.settingsStore.getShotRect();
                        currentScrollRect = this.settingsStore.getScrollRect();
                        compareRect = this.settingsStore.getCompareRect();
                        bottomHeight = this.settingsStore.getScrollWidth();
                        Rect partRect = this.settingsStore.getPartRect(3, scrollRect2);
                        if (scrollRect2.right != this.displayConfig.getScreenWidth()) {
                            scrollRect2.right = this.displayConfig.getScreenWidth();
                            partRect.right = this.displayConfig.getScreenWidth();
                        }
                        // The baseline and window bitmaps are rebuilt from firstBitmap and
                        // secondBitmap, so no new screen grab is needed for the fallback.
                        this.firstShotBitmap = BitmapHelper.getSpecifyBitmap(scrollRect2, this.firstBitmap);
                        this.tempCompareBitmap = BitmapHelper.getSpecifyBitmap(compareRect, this.firstBitmap);
                        topBitmap2 = BitmapHelper.getSpecifyBitmap(partRect, this.secondBitmap);
                        this.lastComposeBitmap = BitmapHelper.getSpecifyBitmap(partRect, this.firstBitmap);
                        this.currentBitmap = BitmapHelper.getSpecifyBitmap(this.settingsStore.getPartRect(0, scrollRect2), this.firstBitmap);
                        this.lastCompareBitmap = BitmapHelper.getSpecifyBitmap(compareRect, BitmapHelper.getSpecifyBitmap(scrollRect2, this.firstBitmap));
                        shotBitmap = BitmapHelper.getSpecifyBitmap(scrollRect2, this.secondBitmap);
                        currentCompareBitmap = BitmapHelper.getSpecifyBitmap(compareRect, shotBitmap);
                    }
                }
                Bitmap compareBitmap2;
                // composeBitmapViewPartial limits the compare to columns 0..scrollWidth and uses
                // the control regions of each capture.
                if (!this.tempCompareBitmap.isRecycled() && bottomHeight <= this.tempCompareBitmap.getWidth()) {
                    compareBitmap2 = BitmapHelper.composeBitmapViewPartial(this.lastAnalysisRects, this.tempCompareBitmap, new Rect(0, 0, bottomHeight, this.tempCompareBitmap.getHeight()));
                } else {
                    compareBitmap2 = null;
                }
                Bitmap compareBitmap;
                if (bottomHeight <= currentCompareBitmap.getWidth()) {
                    compareBitmap = BitmapHelper.composeBitmapViewPartial(currentControlsList, currentCompareBitmap, new Rect(0, 0, bottomHeight, currentCompareBitmap.getHeight()));
                } else {
                    compareBitmap = null;
                }
                if (compareBitmap2 == null || compareBitmap == null) {
                    BitmapHelper.recycleBitmap(compareBitmap2);
                    BitmapHelper.recycleBitmap(compareBitmap);
                    ScreenshotLog.info(TAG, " compare bitmap1 or bitmap2 is null !");
                    return 2;
                }
                // Only the left two thirds of each compare bitmap are matched; for a 1080-column
                // bitmap that is 720 columns.
                this.tempCompareResult = getDuplicateHeight(BitmapHelper.cropBitmap(compareBitmap2, 0, 0, compareBitmap2.getWidth() * 2 / 3, compareBitmap2.getHeight()),
                        BitmapHelper.cropBitmap(compareBitmap, 0, 0, compareBitmap.getWidth() * 2 / 3, compareBitmap.getHeight()));
                LogBuilder.infoValue(LogBuilder.start(" mTempCompareResult"), this.tempCompareResult, TAG);
                // A baseline match counts only when more than half the shot height overlaps and
                // the overlap is short of the full height by more than one step; for a 2000-row
                // rect and step 20 that means 1001..1979.
                if (this.tempCompareResult > scrollRect2.height() / 2 && this.tempCompareResult < scrollRect2.height() - this.displayConfig.getStepCount()) {
                    Bitmap bitmap3 = this.lastCompareBitmap;
                    // The plain pixels of lastCompareBitmap and tempCompareBitmap, without control
                    // masking, are then re-matched for a finer result.
                    if (bitmap3 != null && !bitmap3.isRecycled() && bottomHeight <= this.lastCompareBitmap.getWidth()) {
                        Bitmap bitmap4 = this.lastCompareBitmap;
                        compareBitmap2 = BitmapHelper.cropBitmap(bitmap4, 0, 0, bottomHeight, bitmap4.getHeight());
                    }
                    if (!this.tempCompareBitmap.isRecycled() && bottomHeight <= this.tempCompareBitmap.getWidth()) {
                        Bitmap bitmap5 = this.tempCompareBitmap;
                        compareBitmap = BitmapHelper.cropBitmap(bitmap5, 0, 0, bottomHeight, bitmap5.getHeight());
                    }
                    if (compareBitmap2 == null || compareBitmap == null) {
                        BitmapHelper.recycleBitmap(compareBitmap2);
                        BitmapHelper.recycleBitmap(compareBitmap);
                        ScreenshotLog.info(TAG, "again compare bitmap1 or bitmap2 is null !");
                        return 2;
                    }
                    Bitmap lastCropBitmap = BitmapHelper.cropBitmap(compareBitmap2, 0, 0, compareBitmap2.getWidth() * 2 / 3, compareBitmap2.getHeight());
                    Bitmap compareScrollBitmap = BitmapHelper.cropBitmap(compareBitmap, 0, 0, compareBitmap.getWidth() * 2 / 3, compareBitmap.getHeight());
                    int duplicateHeight = getDuplicateHeight(lastCropBitmap, compareScrollBitmap);
                    this.analysisRetryCount = 0;
                    Rect compareScrollRect = new Rect(scrollRect2);
                    // The refining rect loses its right third so its height bound matches the
                    // cropped bitmaps.
                    compareScrollRect.right -= compareScrollRect.width() / 3;
                    compareResult = autoCompareDuplicateHeight0(lastCropBitmap, compareScrollBitmap, duplicateHeight, swipePadding, compareScrollRect);
                } else {
                    compareResult = 0;
                    this.tempCompareResult = 0;
                }
                // The baseline is used once and released, so later captures take the general
                // branch below.
                BitmapHelper.recycleBitmap(this.tempCompareBitmap);
                this.tempCompareBitmap = null;
                BitmapHelper.recycleBitmap(compareBitmap2);
                BitmapHelper.recycleBitmap(compareBitmap);
            } else {
                compareResult = 0;
            }
            // Runs when the baseline match failed or for every capture after the second.
            if (this.tempCompareResult == 0 || this.shotCount > 1) {
                LogBuilder.infoValue(LogBuilder.start("-------------- mshotCount is "), this.shotCount, TAG);
                Bitmap lastBitmap = this.lastCompareBitmap;
                Bitmap compareBitmap2;
                if (lastBitmap != null && !lastBitmap.isRecycled() && bottomHeight <= this.lastCompareBitmap.getWidth()) {
                    compareBitmap2 = BitmapHelper.composeBitmapViewPartial(this.lastAnalysisRects, this.lastCompareBitmap, new Rect(0, 0, bottomHeight, this.lastCompareBitmap.getHeight()));
                } else {
                    compareBitmap2 = null;
                }
                Bitmap compareBitmap;
                if (bottomHeight <= currentCompareBitmap.getWidth()) {
                    compareBitmap = BitmapHelper.composeBitmapViewPartial(currentControlsList, currentCompareBitmap, new Rect(0, 0, bottomHeight, currentCompareBitmap.getHeight()));
                } else {
                    compareBitmap = null;
                }
                if (compareBitmap2 == null || compareBitmap == null) {
                    BitmapHelper.recycleBitmap(compareBitmap2);
                    BitmapHelper.recycleBitmap(compareBitmap);
                    ScreenshotLog.info(TAG, "more compare bitmap1 or bitmap2 is null !");
                    return 2;
                }
                Bitmap lastCropBitmap = BitmapHelper.cropBitmap(compareBitmap2, 0, 0, compareBitmap2.getWidth() * 2 / 3, compareBitmap2.getHeight());
                Bitmap compareScrollBitmap = BitmapHelper.cropBitmap(compareBitmap, 0, 0, compareBitmap.getWidth() * 2 / 3, compareBitmap.getHeight());
                int duplicateHeight2 = getDuplicateHeight(lastCropBitmap, compareScrollBitmap);
                this.compareCount = 0;
                int autoResult = autoCompareDuplicateHeight1(lastCropBitmap, compareScrollBitmap, duplicateHeight2, swipePadding);
                LogBuilder.infoValue(LogBuilder.start(" mShotCount = ").append(this.shotCount).append(" swipePadding = ").append(swipePadding)
                        .append(" compareResult = "), autoResult, TAG);
                // When no forward overlap is found, the reverse match is kept only if it is close
                // to the full height, meaning the content did not move; otherwise the 0 stands.
                if (autoResult == 0) {
                    compareResult = getDuplicateHeight(compareScrollBitmap, lastCropBitmap);
                    if (scrollRect2.height() - this.displayConfig.getStepCount() >= compareResult) {
                        compareResult = autoResult;
                    }
                } else {
                    compareResult = autoResult;
                }
                // A short overlap with control rects on both sides triggers a control-based
                // compare; identical top-sorted rects mean the page did not move and code 4 is
                // returned.
                if (compareResult < swipePadding - this.displayConfig.getStepCount() && this.useAnalysis && this.lastAnalysisRects.size() != 0 && currentControlsList.size() != 0) {
                    if (isSameRects(this.currentAnalysisRects, screenshotRegionList)) {
                        return 4;
                    }
                    // The first control compare passes true to composeBitmapWithElements and the
                    // retry passes false; the log tag of the retry calls it a color compare.
                    Bitmap compareBitmap3 = BitmapHelper.composeBitmapWithElements(this.lastAnalysisRects, this.lastCompareBitmap, this.analysisRect, true);
                    Bitmap analysisBitmap2 = BitmapHelper.composeBitmapWithElements(currentControlsList, currentCompareBitmap, compareRect, true);
                    if (compareBitmap3 == null || analysisBitmap2 == null) {
                        BitmapHelper.recycleBitmap(compareBitmap3);
                        BitmapHelper.recycleBitmap(analysisBitmap2);
                        ScreenshotLog.info(TAG, "more again compare bitmap1 or bitmap2 is null !");
                        return 2;
                    }
                    Bitmap lastCrop = BitmapHelper.cropBitmap(compareBitmap3, 0, 0, compareBitmap3.getWidth() * 2 / 3, compareBitmap3.getHeight());
                    Bitmap currentCrop = BitmapHelper.cropBitmap(analysisBitmap2, 0, 0, analysisBitmap2.getWidth() * 2 / 3, analysisBitmap2.getHeight());
                    compareResult = getDuplicateHeight(lastCrop, currentCrop);
                    if (compareResult == 0) {
                        int tempCompareResult2 = getDuplicateHeight(currentCrop, lastCrop);
                        if (scrollRect2.height() - this.displayConfig.getStepCount() < tempCompareResult2) {
                            compareResult = tempCompareResult2;
                        }
                    }
                    // A control match longer than the step threshold with no text control above it
                    // is type 3; with text above it the type stays 2.
                    if (compareResult > swipePadding - this.displayConfig.getStepCount()) {
                        if (!hasTextViewAbove(currentControlsList, compareResult)) {
                            resultType = 3;
                        }
                    } else {
                        // The color compare also gets the escalating-sensitivity retries and the
                        // reverse-match check before its result is taken.
                        compareBitmap3 = BitmapHelper.composeBitmapWithElements(this.lastAnalysisRects, this.lastCompareBitmap, this.analysisRect, false);
                        analysisBitmap2 = BitmapHelper.composeBitmapWithElements(currentControlsList, currentCompareBitmap, compareRect, false);
                        if (compareBitmap3 == null || analysisBitmap2 == null) {
                            BitmapHelper.recycleBitmap(compareBitmap3);
                            BitmapHelper.recycleBitmap(analysisBitmap2);
                            ScreenshotLog.info(TAG, "COLOR_COMPARE bitmap1 or bitmap2 is null !");
                            return 2;
                        }
                        Bitmap lastColorCrop = BitmapHelper.cropBitmap(compareBitmap3, 0, 0, compareBitmap3.getWidth() * 2 / 3, compareBitmap3.getHeight());
                        Bitmap currentColorCrop = BitmapHelper.cropBitmap(analysisBitmap2, 0, 0, analysisBitmap2.getWidth() * 2 / 3, analysisBitmap2.getHeight());
                        int cropCompareResult2 = getDuplicateHeight(lastColorCrop, currentColorCrop);
                        this.compareCount = 0;
                        compareResult = autoCompareDuplicateHeight1(lastColorCrop, currentColorCrop, cropCompareResult2, swipePadding);
                        if (compareResult == 0) {
                            int tempCompareResult3 = getDuplicateHeight(currentColorCrop, lastColorCrop);
                            if (scrollRect2.height() - this.displayConfig.getStepCount() < tempCompareResult3) {
                                compareResult = tempCompareResult3;
                            }
                        }
                        LogBuilder.debugValue("COMPARE_FIRST_TIME again compareResult:", compareResult, TAG);
                        resultType = 3;
                    }
                    BitmapHelper.recycleBitmap(compareBitmap3);
                    BitmapHelper.recycleBitmap(analysisBitmap2);
                } else {
                    // Type 1 marks a pure pixel overlap, which trimLastBitmaps cuts by row count
                    // alone.
                    resultType = 1;
                }
            } else {
                resultType = 1;
            }
            int count = this.shotCount;
            if (count > 1) {
                // An overlap within one step of the full height, or unchanged text, means the end
                // was reached; code 1 is returned before anything is trimmed for this capture.
                if (scrollRect2.height() - this.displayConfig.getStepCount() < compareResult || isTextComponent) {
                    ScreenshotLog.info(TAG, LogBuilder.startWithValue("classic SLIDE_TO_END compareResult:", compareResult, " scrollRect.height():")
                            .append(scrollRect2.height()).toString());
                    return 1;
                }
                // Too short an overlap ends the pass with code 3, unless the tracker lists a
                // compact app, where the swipe unit is used as the overlap instead.
                if (compareResult < swipePadding - this.displayConfig.getStepCount()) {
                    if (!this.taskTracker.isCompareCompactApp()) {
                        ScreenshotLog.info(TAG, "classic compareResult is invalid , COMPOSE_FALSE_TO_END");
                        return 3;
                    }
                    ScreenshotLog.info(TAG, "classic compareResult is invalid , use swipePadding as compareResult");
                    compareResult = swipePadding;
                }
                // On a failed trim the previous slice and its content strip are still appended
                // before code 5 is returned, so the rows gathered so far stay in the result.
                if (!trimLastBitmaps(isSwipeEnd)) {
                    appendBitmap(this.previousBitmap);
                    appendBitmap(this.prevComposeBitmap);
                    ScreenshotLog.info(TAG, "classic compareResult is invalid , COMPOSE_FALSE_TO_LAST");
                    return 5;
                }
                appendBitmap(this.previousBitmap);
            } else {
                // A second capture that barely overlaps the first returns 6 unless the tracker
                // disables analysis or flags a mistaken single screen.
                if (count == 1 && compareResult < this.displayConfig.getStepCount() && !this.taskTracker.isNotUseAnalysis() && !this.taskTracker.isMistakeSingle()) {
                    ScreenshotLog.info(TAG, "classic land return single screen, compareResult:" + compareResult + " mNotUseAnalysis:" + this.taskTracker.isNotUseAnalysis());
                    return 6;
                }
                if (compareResult < swipePadding - this.displayConfig.getStepCount() && this.taskTracker.isCompareCompactApp()) {
                    ScreenshotLog.info(TAG, "classic compareResult is invalid , use swipePadding as compareResult-");
                    compareResult = swipePadding;
                }
            }
        } else {
            // First capture of a pass: it stores a full-screen copy and the first slices and
            // returns 0 with overlap 0 and type 1.
            Rect partialRect = this.settingsStore.getPartRect(0, scrollRect2);
            this.firstBitmap = BitmapHelper.getCurrentBitmap(this.displayConfig.getScreenRect(), false);
            partialRect.left = scrollRect2.left;
            shotBitmap = BitmapHelper.getCurrentBitmap(partialRect, true);
            // topBitmap is captured only once per session, so the right pass reuses the strip from
            // the left pass.
            if (this.topBitmap == null) {
                this.topBitmap = BitmapHelper.getCurrentBitmap(new Rect(scrollRect2.right, 0, this.displayConfig.getScreenWidth(), this.composeDialog.getContainerHeight()), false);
            }
            if (this.useAnalysis) {
                Rect currentPartialRect = this.settingsStore.getPartRect(0, currentScrollRect);
                currentPartialRect.left = currentScrollRect.left;
                contentBitmap = BitmapHelper.getCurrentBitmap(currentPartialRect, true);
                if (contentBitmap == null) {
                    ScreenshotLog.info(TAG, " analysisBitmap is null !");
                    return 2;
                }
            } else {
                contentBitmap = null;
            }
            currentCompareBitmap = BitmapHelper.getCurrentBitmap(compareRect, false);
            if (currentCompareBitmap == null || shotBitmap == null) {
                ScreenshotLog.info(TAG, " compareBitmap or shotBitmap is null !");
                return 2;
            }
            resultType = 1;
            compareResult = 0;
        }
        // From here the window shifts; each old bitmap is recycled before its field is
        // overwritten, while previousBitmap takes over currentBitmap without a copy so it can be
        // trimmed and appended next step.
        this.lastResultType = resultType;
        this.lastCompareResult = compareResult;
        this.lastSwipePadding = swipePadding;
        this.previousAnalysisRects = new ArrayList<>(this.currentAnalysisRects);
        this.lastScrollRect = this.scrollRect;
        this.lastAnalysisRect = this.lastRect;
        this.previousBitmap = this.currentBitmap;
        BitmapHelper.recycleBitmap(this.prevComposeBitmap);
        this.prevComposeBitmap = this.lastComposeBitmap;
        BitmapHelper.recycleBitmap(this.lastAnalysisBitmap);
        this.lastAnalysisBitmap = this.analysisBitmap;
        this.lastComposeBitmap = topBitmap2;
        BitmapHelper.recycleBitmap(this.lastCompareBitmap);
        this.lastCompareBitmap = currentCompareBitmap;
        this.currentBitmap = shotBitmap;
        this.analysisBitmap = contentBitmap;
        this.lastAnalysisRects = currentControlsList;
        this.scrollRect = scrollRect2;
        this.analysisRect = compareRect;
        this.currentAnalysisRects = screenshotRegionList;
        this.lastRect = currentScrollRect;
        // After the second capture an overlap within one step of the full height means nothing
        // scrolled, so code 6 is returned and shotCount is not raised, unless the tracker disables
        // analysis.
        if (this.shotCount != 1 || compareResult <= scrollRect2.height() - this.displayConfig.getStepCount() || this.taskTracker.isNotUseAnalysis()) {
            this.shotCount++;
            return 0;
        }
        StringBuilder builder = LogBuilder.startWithValue("classic final single screen, compareResult:", compareResult, " scrollRect.height():");
        builder.append(scrollRect2.height());
        ScreenshotLog.info(TAG, builder.append(" mNotUseAnalysis:").append(this.taskTracker.isNotUseAnalysis()).toString());
        return 6;
    }

    /**
     * Cuts the overlap between previousBitmap and currentBitmap using the last compare result;
     * returns false when no valid cut exists, in which case currentBitmap has been dropped or left
     * untrimmed.
     */
    private boolean trimLastBitmaps(boolean isSwipeEnd) {
        // Baseline path after the second capture: firstShotBitmap loses its top lastCompareResult
        // rows, is joined after previousBitmap, and currentBitmap loses its top tempCompareResult
        // rows; for example an 1800-row slice with 1200 overlap keeps its bottom 600.
        if (this.tempCompareResult > 0) {
            Bitmap firstShot = this.firstShotBitmap;
            if (firstShot != null && !firstShot.isRecycled() && this.lastCompareResult < this.firstShotBitmap.getHeight()) {
                Bitmap bitmap2 = this.firstShotBitmap;
                this.firstShotBitmap = BitmapHelper.cropBitmap(bitmap2, 0, this.lastCompareResult, bitmap2.getWidth(), this.firstShotBitmap.getHeight() - this.lastCompareResult);
            }
            Bitmap previous = this.previousBitmap;
            Bitmap first = this.firstShotBitmap;
            if (previous != null && !previous.isRecycled() && first != null && !first.isRecycled()) {
                this.previousBitmap = BitmapHelper.concatBitmapsVertically(this.previousBitmap, this.firstShotBitmap);
            }
            Bitmap current = this.currentBitmap;
            if (current != null && !current.isRecycled() && this.tempCompareResult < this.currentBitmap.getHeight()) {
                this.currentBitmap = BitmapHelper.cropBitmap(current, 0, this.tempCompareResult, current.getWidth(), this.currentBitmap.getHeight() - this.tempCompareResult);
            }
            // Clearing tempCompareResult makes later steps take the regular paths below.
            this.tempCompareResult = 0;
            return true;
        }
        // Pixel-only results (types 1 and 2, or overlaps below swipe unit plus step) are trimmed
        // by row count alone.
        int resultType = this.lastResultType;
        boolean isOldClassic = resultType == 1 || resultType == 2
                || this.lastCompareResult < this.displayConfig.getStepCount() + this.lastSwipePadding;
        if (isOldClassic) {
            Bitmap current = this.currentBitmap;
            // An overlap as tall as the slice leaves no new rows, so the slice is dropped; for
            // 2000 rows and overlap 1500 the rows from 1500 down are kept.
            if (current == null || current.isRecycled() || this.lastCompareResult >= this.currentBitmap.getHeight()) {
                BitmapHelper.recycleBitmap(this.currentBitmap);
                this.currentBitmap = null;
                return false;
            }
            Bitmap temp = this.currentBitmap;
            this.currentBitmap = BitmapHelper.cropBitmap(temp, 0, this.lastCompareResult, temp.getWidth(), this.currentBitmap.getHeight() - this.lastCompareResult);
            return true;
        }
        // Control-based trimming needs both analysis bitmaps; without them there is nothing to cut
        // and false is returned.
        if (this.analysisBitmap == null || this.lastAnalysisBitmap == null) {
            return false;
        }
        // diff is the cut line in the previous scroll rect; for a bottom of 2200, swipe unit 1400
        // and overlap 1420 the gap is under 30, so diff = 2200 - 1420 = 780.
        int diff;
        if (isSwipeEnd) {
            diff = this.lastScrollRect.bottom - this.lastCompareResult;
        } else if (this.lastCompareResult - this.lastSwipePadding < 30) {
            diff = this.lastScrollRect.bottom - this.lastCompareResult;
        } else {
            diff = this.lastScrollRect.bottom - this.lastSwipePadding;
        }
        // Find the last control block of the previous shot that ends above the cut position.
        int lastTop = 0;
        // The loop walks the previous top-sorted rects, merging rects that overlap vertically but
        // sit in other columns into one block, and stops at the first block that reaches the cut
        // line.
        int lastBottom = 0;
        int lastLeft = 0;
        int lastRight = 0;
        for (Rect controlRect : this.previousAnalysisRects) {
            if (lastTop == 0) {
                lastTop = controlRect.top;
                lastBottom = controlRect.bottom;
                lastLeft = controlRect.left;
                lastRight = controlRect.right;
                continue;
            }
            int controlTop = controlRect.top;
            if (controlTop < lastBottom && (controlRect.left != lastLeft || controlRect.right != lastRight)) {
                if (controlRect.bottom > lastBottom) {
                    lastBottom = controlRect.bottom;
                }
                continue;
            }
            // Stops as soon as the block held so far extends past the cut line.
            if (lastTop > diff || lastBottom > diff) {
                break;
            }
            // A block starting at or below the cut becomes the result's top, but it keeps the
            // previous block's bottom.
            if (controlTop >= diff) {
                lastTop = controlTop;
                break;
            }
            lastBottom = controlRect.bottom;
            lastLeft = controlRect.left;
            lastRight = controlRect.right;
            lastTop = controlTop;
        }
        Rect lastAdaptRect = new Rect(lastLeft, lastTop, lastRight, lastBottom);
        int top = lastAdaptRect.top;
        int bottom = lastAdaptRect.bottom;
        ScreenshotLog.info(TAG, "diff == " + diff + " lastTop == " + top + " lastBottom == " + bottom + " mLastLastAnalysisRect == " + this.lastAnalysisRect);
        int findResult;
        // 2: the block starts below the cut; 3: it straddles the cut and ends above the old
        // analysis bottom; 0: it ends above the cut; 1: it reaches the old analysis bottom.
        if (top > diff) {
            findResult = 2;
        } else if (bottom < this.lastAnalysisRect.bottom) {
            findResult = bottom > diff ? 3 : 0;
        } else {
            findResult = 1;
        }
        ScreenshotLog.info(TAG, "findResult == " + findResult);
        // The current rects are searched for the block that matches the chosen case; a zero top or
        // bottom in bestResult means nothing has been found yet.
        Rect bestResult = new Rect(0, 0, 0, 0);
        for (Rect control : this.currentAnalysisRects) {
            boolean isContinue;
            if (findResult == 1) {
                int bestTop = bestResult.top;
                if (bestTop == 0) {
                    bestResult.set(control);
                    // Case 1 takes the first current rect that starts at or below the scroll top,
                    // merging side-by-side rects on the way.
                    isContinue = control.top < this.scrollRect.top;
                } else {
                    int controlTop = control.top;
                    int bestBottom = bestResult.bottom;
                    if (controlTop < bestBottom && (control.left != bestResult.left || control.right != bestResult.right)) {
                        if (control.bottom > bestBottom) {
                            bestResult.bottom = control.bottom;
                        }
                        isContinue = true;
                    } else if (controlTop >= this.scrollRect.top) {
                        // The top moves to the next rect only while the best block still starts at
                        // the analysis top.
                        if (bestTop == this.lastRect.top) {
                            bestResult.top = controlTop;
                        }
                        isContinue = false;
                    } else {
                        bestResult.set(control);
                        isContinue = true;
                    }
                }
            } else if (findResult == 2) {
                if (bestResult.top == 0) {
                    bestResult.set(control);
                    // Case 2 moves the best top forward until a rect starts below the scroll top,
                    // keeping the last rect that started at or above it.
                    isContinue = control.top <= this.scrollRect.top;
                } else {
                    int controlTop = control.top;
                    int bestBottom = bestResult.bottom;
                    if (controlTop < bestBottom && (control.left != bestResult.left || control.right != bestResult.right)) {
                        if (control.bottom > bestBottom) {
                            bestResult.bottom = control.bottom;
                        }
                        isContinue = true;
                    } else {
                        int scrollTop = this.scrollRect.top;
                        bestResult.top = controlTop;
                        if (controlTop <= scrollTop) {
                            bestResult.bottom = control.bottom;
                            bestResult.left = control.left;
                            bestResult.right = control.right;
                            isContinue = true;
                        } else {
                            isContinue = false;
                        }
                    }
                }
            } else if (findResult == 3) {
                int controlBottom = control.bottom;
                // Case 3 skips rects above the scroll top and grows the first block below it until
                // a rect starts under it or sits in the same column.
                if (controlBottom > this.scrollRect.top) {
                    int bestBottom = bestResult.bottom;
                    if (bestBottom == 0) {
                        bestResult.bottom = controlBottom;
                        bestResult.left = control.left;
                        bestResult.right = control.right;
                        isContinue = true;
                    } else if (control.top >= bestBottom
                            || control.left == bestResult.left && control.right == bestResult.right) {
                        isContinue = false;
                    } else {
                        if (controlBottom > bestBottom) {
                            bestResult.bottom = controlBottom;
                        }
                        isContinue = true;
                    }
                } else {
                    isContinue = true;
                }
            } else {
                // Case 0 does not search; the current slice is kept whole and only the previous
                // slice is trimmed below.
                isContinue = false;
            }
            if (!isContinue) {
                break;
            }
        }
        int bestTop = bestResult.top;
        int bestBottom = bestResult.bottom;
        ScreenshotLog.info(TAG, "top == " + bestTop + " bottom == " + bestBottom + " mLastAnalysisRect =  " + this.lastRect);
        if (findResult == 1) {
            // Case 1 cuts the current analysis slice at the matched top; with analysis top 300,
            // best top 700 and a 100-row bottom gap it starts at row 400 and loses 500 rows of
            // height.
            int diff2 = this.lastRect.bottom - this.scrollRect.bottom;
            int cutHeight = bestTop - this.lastRect.top + diff2;
            if (cutHeight < this.analysisBitmap.getHeight() && bestTop > this.lastRect.top && !this.analysisBitmap.isRecycled()) {
                Bitmap temp3 = this.analysisBitmap;
                this.currentBitmap = BitmapHelper.cropBitmap(temp3, 0, bestTop - this.lastRect.top, temp3.getWidth(), this.analysisBitmap.getHeight() - cutHeight);
                Bitmap previous = this.previousBitmap;
                if (previous != null && !previous.isRecycled()) {
                    Bitmap trimmed;
                    // The previous slice loses the rows from the old block top down to its scroll
                    // bottom, or is dropped when that exceeds its height.
                    if (this.lastScrollRect.bottom - top < this.previousBitmap.getHeight()) {
                        Bitmap bitmap8 = this.previousBitmap;
                        trimmed = BitmapHelper.cropBitmap(bitmap8, 0, 0, bitmap8.getWidth(), this.previousBitmap.getHeight() - (this.lastScrollRect.bottom - top));
                    } else {
                        BitmapHelper.recycleBitmap(this.previousBitmap);
                        trimmed = null;
                    }
                    this.previousBitmap = trimmed;
                }
                return true;
            }
            ScreenshotLog.info(TAG, "recycle mLastBitmap");
            BitmapHelper.recycleBitmap(this.currentBitmap);
            this.currentBitmap = null;
            return false;
        } else if (findResult == 2) {
            // fillPadding is how far the old analysis rect reaches below the old scroll rect.
            int fillPadding = this.lastAnalysisRect.bottom - this.lastScrollRect.bottom;
            int diff5 = this.lastRect.bottom - this.scrollRect.bottom;
            int cutHeight3 = bestTop - this.lastRect.top + diff5;
            if (cutHeight3 < this.analysisBitmap.getHeight() && bestTop > this.lastRect.top && !this.analysisBitmap.isRecycled()) {
                Bitmap temp5 = this.analysisBitmap;
                this.currentBitmap = BitmapHelper.cropBitmap(temp5, 0, bestTop - this.lastRect.top, temp5.getWidth(), this.analysisBitmap.getHeight() - cutHeight3);
                if (this.previousBitmap != null) {
                    // The previous slice is rebuilt from lastAnalysisBitmap; once something is
                    // composed, the start row skips the part already appended, and it is 0 for the
                    // first slice.
                    int startPosition2 = this.composedBitmap != null ? this.lastAnalysisRect.height() - this.previousBitmap.getHeight() - fillPadding : 0;
                    int cutHeight4 = this.lastAnalysisRect.bottom - top + startPosition2;
                    Bitmap trimmed;
                    if (cutHeight4 < this.lastAnalysisBitmap.getHeight() && startPosition2 >= 0 && !this.lastAnalysisBitmap.isRecycled()) {
                        // The cut height never goes below the start row, so the crop height cannot
                        // exceed what remains after the start row.
                        if (startPosition2 > cutHeight4) {
                            cutHeight4 = startPosition2;
                        }
                        LogBuilder.infoValue(LogBuilder.start("mLastLastAnalysisBitmap ").append(this.lastAnalysisBitmap.getHeight())
                                .append(" startPosition ").append(startPosition2).append(" cutHeight "), cutHeight4, TAG);
                        Bitmap bitmap10 = this.lastAnalysisBitmap;
                        trimmed = BitmapHelper.cropBitmap(bitmap10, 0, startPosition2, bitmap10.getWidth(), this.lastAnalysisBitmap.getHeight() - cutHeight4);
                    } else {
                        BitmapHelper.recycleBitmap(this.previousBitmap);
                        trimmed = null;
                    }
                    this.previousBitmap = trimmed;
                }
                return true;
            }
            BitmapHelper.recycleBitmap(this.currentBitmap);
            this.currentBitmap = null;
            return false;
        } else if (findResult == 3) {
            // Case 3 mirrors case 2 but cuts the current slice at the matched block's bottom
            // instead of its top.
            int fillPadding = this.lastAnalysisRect.bottom - this.lastScrollRect.bottom;
            int diff3 = this.lastRect.bottom - this.scrollRect.bottom;
            int cutHeight = bestBottom - this.lastRect.top + diff3;
            if (cutHeight < this.analysisBitmap.getHeight() && bestBottom >= this.lastRect.top && !this.analysisBitmap.isRecycled()) {
                Bitmap temp4 = this.analysisBitmap;
                this.currentBitmap = BitmapHelper.cropBitmap(temp4, 0, bestBottom - this.lastRect.top, temp4.getWidth(), this.analysisBitmap.getHeight() - cutHeight);
                if (this.previousBitmap != null) {
                    int startPosition = this.composedBitmap != null ? this.lastAnalysisRect.height() - this.previousBitmap.getHeight() - fillPadding : 0;
                    int cutHeight2 = this.lastAnalysisRect.bottom - bottom + startPosition;
                    Bitmap trimmed;
                    if (cutHeight2 < this.lastAnalysisBitmap.getHeight() && startPosition >= 0 && !this.lastAnalysisBitmap.isRecycled()) {
                        Bitmap bitmap9 = this.lastAnalysisBitmap;
                        trimmed = BitmapHelper.cropBitmap(bitmap9, 0, startPosition, bitmap9.getWidth(), this.lastAnalysisBitmap.getHeight() - cutHeight2);
                    } else {
                        BitmapHelper.recycleBitmap(this.previousBitmap);
                        trimmed = null;
                    }
                    this.previousBitmap = trimmed;
                }
                return true;
            }
            BitmapHelper.recycleBitmap(this.currentBitmap);
            this.currentBitmap = null;
            return false;
        }
        // Case 0 keeps the current slice and only trims the bottom of the previous slice, by the
        // overlap at swipe end or by the swipe unit otherwise; it returns true.
        Bitmap previous = this.previousBitmap;
        if (previous == null) {
            return true;
        }
        Bitmap trimmed;
        if (isSwipeEnd) {
            if (this.lastCompareResult >= previous.getHeight() || this.previousBitmap.isRecycled()) {
                BitmapHelper.recycleBitmap(this.previousBitmap);
                trimmed = null;
            } else {
                Bitmap bitmap = this.previousBitmap;
                trimmed = BitmapHelper.cropBitmap(bitmap, 0, 0, bitmap.getWidth(), this.previousBitmap.getHeight() - this.lastCompareResult);
            }
        } else if (this.lastSwipePadding >= previous.getHeight() || this.previousBitmap.isRecycled()) {
            BitmapHelper.recycleBitmap(this.previousBitmap);
            trimmed = null;
        } else {
            Bitmap bitmap = this.previousBitmap;
            trimmed = BitmapHelper.cropBitmap(bitmap, 0, 0, bitmap.getWidth(), this.previousBitmap.getHeight() - this.lastSwipePadding);
        }
        // A trim taller than the slice leaves previousBitmap null, which appendBitmap then
        // ignores.
        this.previousBitmap = trimmed;
        return true;
    }

    private void appendBitmap(Bitmap bitmap) {
        // On curved-edge displays with the side display status on, the safe-inset columns are cut
        // away first; for example a 1200-wide slice with 60-row insets on each side keeps 1080
        // columns from x = 60.
        Bitmap currentBitmap2 = bitmap;
        boolean curvedSide = DisplayUtils.curvedSide;
        if (curvedSide) {
            boolean isSideMode;
            Context context = this.appContext;
            if (context != null) {
                isSideMode = true;
                // The side status setting is read with a default of 0, and 0 means side mode is
                // off.
                if (curvedSide && Settings.Secure.getInt(context.getContentResolver(), "display_side_status", 0) == 0) {
                    isSideMode = false;
                }
            } else {
                isSideMode = false;
            }
            if (isSideMode) {
                Rect safeInsets = DisplayHelper.getDisplaySafeInsets();
                if (currentBitmap2 != null && safeInsets != null && !currentBitmap2.isRecycled()) {
                    if (safeInsets.left != 0 || safeInsets.right != 0) {
                        int originalWidth = currentBitmap2.getWidth() - safeInsets.left - safeInsets.right;
                        int originalHeight = currentBitmap2.getHeight();
                        if (originalWidth > 0) {
                            currentBitmap2 = Bitmap.createBitmap(currentBitmap2, safeInsets.left, 0, originalWidth, originalHeight);
                        }
                    }
                } else {
                    // In side mode a null or recycled slice, or missing insets, drops the slice.
                    currentBitmap2 = null;
                }
            }
        }
        // A null or recycled slice is skipped once something is composed; before that the first
        // slice itself becomes composedBitmap.
        Bitmap bitmap2 = this.composedBitmap;
        if (bitmap2 != null) {
            if (currentBitmap2 == null || bitmap2.isRecycled() || currentBitmap2.isRecycled()) {
                return;
            }
            currentBitmap2 = BitmapHelper.concatBitmapsVertically(this.composedBitmap, currentBitmap2);
        }
        this.composedBitmap = currentBitmap2;
    }

    /**
     * Static entry point that releases every bitmap and then stops the service.
     */
    static void recycleAndStop(MultiScreenShotService service) {
        service.recycleAllBitmaps();
        service.stopSelf();
    }

    /**
     * Chooses between the full-width and the two-column pass, then starts the left column pass
     * when column mode applies.
     */
    static void handleStartSaveAndSwipe(MultiScreenShotService service) {
        ScreenshotLog.info(TAG, "handleStartSaveAndSwipe");
        // Analysis-based trimming is used only when the settings report a scroll rect and the
        // tracker allows analysis.
        service.useAnalysis = service.settingsStore.getHasScrollRect();
        service.useFinalResult = false;
        service.finalRatio = 1.0f;
        if (service.taskTracker.isNotUseAnalysis()) {
            service.useAnalysis = false;
        }
        // The column boundary comes from the analysis service when column lines are enabled; a
        // tracker offset for this label and orientation (not on fold devices) overrides it, and a
        // flag entry overrides both.
        if (service.analysisService != null && ScreenshotUtils.isColumnLineEnabled(service)) {
            service.columnLineX = service.analysisService.findColumnBoundary();
        }
        if (service.taskTracker.getHeightOffsetByFlag(service.displayConfig.getLabel(), Boolean.valueOf(service.displayConfig.isLandscape())) != 0 && !DisplayUtils.isFoldDevice()) {
            service.columnLineX = service.taskTracker.getHeightOffsetByFlag(service.displayConfig.getLabel(), service.displayConfig.isLandscape());
            // Turning on the save flag is what marks column mode for canSave below,
            // checkAnalysisReady and calculateCompareResult.
            service.displayConfig.setSaveEnabled(true);
            ViewAnalysisService.setColumnMaxX(service.columnLineX);
        }
        if (service.taskTracker.hasFlagEntry(service.displayConfig.getLabel())) {
            service.columnLineX = service.taskTracker.getHeightOffset(service.displayConfig.getLabel());
            service.displayConfig.setSaveEnabled(true);
            LogBuilder.infoValue(new StringBuilder().append("ICL setColumnMode true,  mColumnLineX = "), service.columnLineX, TAG);
            ViewAnalysisService.setColumnMaxX(service.columnLineX);
        }
        if (service.bitmapCache.getFixedX() != 0) {
            service.bitmapCache.setFixedX(0);
        }
        // Without column mode the classic full-width swipe is posted as a task and nothing else
        // here runs.
        if (!service.displayConfig.canSave()) {
            ScreenshotHandler.postTask(new ClassicSwipeTask(service));
            return;
        }
        service.needRecompose = false;
        int columnLine = service.columnLineX;
        try {
            JSONObject json = new JSONObject();
            json.put("COLUMN_LINE", columnLine);
            ScreenshotLog.info("BigDataReport", "reportColumnLine EventId:46 msg:" + json.toString());
            BigDataReporter.reportEventJson(service, 46, json.toString());
        } catch (JSONException e) {
            ScreenshotLog.error("BigDataReport", "reportColumnLine invalid json !");
        }
        // The left pass resets the scroll offset and runs a side-layout analysis before
        // calculateCompareResult(false) takes the first capture, which sets up firstBitmap and the
        // window.
        service.swipeDirection = "left";
        ScrollShotController.getInstance(false).setScrollTopOffset(0);
        service.settingsStore.setScrollType(service.swipeDirection);
        ViewAnalysisService viewAnalysisService = service.analysisService;
        if (viewAnalysisService != null) {
            viewAnalysisService.analyzeSideLayout(false, service.columnLineX, service.swipeDirection);
        }
        service.calculateCompareResult(false);
        service.exitFlag = false;
        service.canSave = true;
        service.captureController.resizeTouchRegion();
        service.sendMessage(16);
        ScreenshotLog.info(TAG, "startSwipeAndComposeClassicLand");
        service.swipeThread = new Thread(new SwipeComposeTask2(service));
        service.swipeThread.start();
        BigDataReporter.reportMultiScreenShotStart(service.appContext, service.displayConfig.getNameTag());
    }

    /**
     * Turns the candidate overlaps from CompareBitmap into one height; null yields 0, and in
     * image-viewer mode the largest candidate wins.
     */
    private int getRepeatHeight(int[] compareResult, Bitmap currentBitmap2) {
        if (compareResult == null) {
            return 0;
        }
        if (this.taskTracker.isImageViewerMode()) {
            int maxResult = 0;
            for (int result : compareResult) {
                maxResult = Math.max(maxResult, result);
            }
            return maxResult;
        }
        ScreenshotLog.info(TAG, "repeat check start think repid ");
        int listLength = currentBitmap2.getHeight();
        boolean repeat = false;
        // Self-repeat check for slices taller than 200 rows: the top half is compared with the
        // bottom half, and any candidate of at least a quarter of the height marks repeated
        // content; for 1000 rows the halves are 500 and the threshold is 250.
        if (listLength > 200) {
            int halfHeight = listLength / 2;
            int[] result2 = CompareBitmap.compareBitmaps(Bitmap.createBitmap(currentBitmap2, 0, 0, currentBitmap2.getWidth(), halfHeight),
                    Bitmap.createBitmap(currentBitmap2, 0, halfHeight, currentBitmap2.getWidth(), halfHeight), getCompareSensitivity(0));
            if (result2 != null && result2[0] != 0) {
                boolean isStopped = false;
                for (int item : result2) {
                    int quarterHeight = listLength / 4;
                    if (item >= quarterHeight) {
                        ScreenshotLog.errorFormat(TAG, "repeat check is repeat ", item, " ", quarterHeight);
                        repeat = true;
                        isStopped = true;
                        break;
                    }
                    // A zero candidate ends the scan because the candidates are read only up to
                    // the first 0.
                    if (item == 0) {
                        ScreenshotLog.error(TAG, "repeat check compareResult i = 0");
                        isStopped = true;
                        break;
                    }
                }
                if (!isStopped) {
                    ScreenshotLog.info(TAG, "repeat check no repeat");
                }
            } else {
                ScreenshotLog.error(TAG, "repeat check no repeat");
            }
        }
        // The scan stops at the first 0 and normally returns the largest candidate; with repeated
        // content, a candidate over a quarter height returns the largest one seen before it, so
        // repeated rows are not taken as overlap.
        int length = compareResult.length;
        StringBuilder builder = new StringBuilder("result ");
        int offset = 0;
        for (int i = 0; i < length && compareResult[i] != 0; i++) {
            builder.append(compareResult[i]);
            builder.append(" ");
            if (repeat && !this.useFinalResult && compareResult[i] > currentBitmap2.getHeight() / 4) {
                ScreenshotLog.infoFormat(TAG, "repeat check repeat result ", builder);
                ScreenshotLog.warnFormat(TAG, "repeat check get repeat result ", offset);
                return offset;
            }
            // With finalRatio 1.0 any positive candidate passes this test, so the first one is
            // returned.
            if (this.useFinalResult) {
                float value = compareResult[i] * 1.0f;
                float bitmapHeight = currentBitmap2.getHeight();
                if (value > (1.0f - this.finalRatio) * bitmapHeight) {
                    ScreenshotLog.infoFormat(TAG, "repeat check final result ", builder);
                    ScreenshotLog.warnFormat(TAG, "repeat check get final result ", offset);
                    return compareResult[i];
                }
            }
            if (compareResult[i] > offset) {
                offset = compareResult[i];
            }
        }
        ScreenshotLog.infoFormat(TAG, "repeat check  result ", builder);
        ScreenshotLog.warnFormat(TAG, "repeat check get normal result ", offset);
        return offset;
    }

    /**
     * Ends the session; the unsupported toast is shown only when the user had not already chosen
     * to leave without saving.
     */
    final void notSupportAndExit() {
        ScreenshotLog.info(TAG, "notSupportAndExit");
        if (!this.notSaved) {
            ScreenshotUtils.showToast(this.appContext, R.string.multi_screenshot_not_support);
        }
        recycleAllBitmaps();
        stopSelf();
    }

    /**
     * Takes the baseline for the second capture; in crop-to-rect mode both bitmaps are sliced from
     * one full-screen grab so they come from the same frame.
     */
    static void prepareCompareBitmaps(MultiScreenShotService service) {
        Bitmap compareBitmap;
        if (service.displayConfig.isCropToRect()) {
            Rect shotRect = service.settingsStore.getShotRect();
            Bitmap fullBitmap = BitmapHelper.getCurrentBitmap(service.displayConfig.getScreenRect(), false);
            service.firstShotBitmap = BitmapHelper.getSpecifyBitmap(shotRect, fullBitmap);
            compareBitmap = BitmapHelper.getSpecifyBitmap(service.settingsStore.getCompareRect(), fullBitmap);
        } else {
            service.firstShotBitmap = BitmapHelper.getCurrentBitmap(service.settingsStore.getShotRect(), false);
            compareBitmap = BitmapHelper.getCurrentBitmap(service.settingsStore.getCompareRect(), false);
        }
        service.tempCompareBitmap = compareBitmap;
    }

    /**
     * Same polling as handleAnalysisResult but through message 1; the consumer receives FALSE
     * while still waiting and TRUE when 1000 ms are reached without a service.
     */
    static void preHandleStartSaveAndSwipe(MultiScreenShotService service, Consumer consumer) {
        if (service.analysisService == null) {
            int waitTime = service.waitTime;
            Boolean isTimeout;
            if (waitTime < 1000) {
                service.waitTime = (int) (waitTime + 100L);
                service.handler.removeMessages(1);
                service.handler.sendEmptyMessageDelayed(1, 100L);
                isTimeout = Boolean.FALSE;
            } else {
                ScreenshotLog.warn(TAG, "preHandleStartSaveAndSwipe mAnalysisService is null");
                isTimeout = Boolean.TRUE;
            }
            ((ShotResultConsumer) consumer).accept(isTimeout);
        } else {
            ScreenshotLog.warn(TAG, "preHandleStartSaveAndSwipe mAnalysisService is okay");
            // With a service, layout analysis is posted and ServiceAnalyzeCallback passes the
            // outcome on to the consumer.
            ViewAnalysisService viewAnalysisService = service.analysisService;
            boolean isAnalysisEnd = service.taskTracker.usesDefaultScrollRect();
            ServiceAnalyzeCallback callback = new ServiceAnalyzeCallback(service, consumer);
            ScreenshotHandler.postTask(new AnalyzeLayoutTask(viewAnalysisService, isAnalysisEnd, callback));
        }
    }

    /**
     * In expanded-panel mode, once both the notification panel and the control center have closed,
     * capturing ends: message 10 after one capture, otherwise 3 when the trim worked and 17 when
     * it failed; true means the case was handled.
     */
    static boolean checkControlCenterExpandEnd(MultiScreenShotService service) {
        boolean isCheckEnabled = service.taskTracker.isExpandedPanel();
        if (!(isCheckEnabled && !com.android.systemui.screenshot.util.DisplayUtils.isNotificationPanelExpanded() && !com.android.systemui.screenshot.util.DisplayUtils.isControlCenterExpanded())) {
            return false;
        }
        ScreenshotLog.info(TAG, "control center expand end");
        int handleMsg;
        if (service.shotCount == 1) {
            service.trimBitmapsForCompose(false);
            handleMsg = 10;
        } else {
            handleMsg = service.trimBitmapsForCompose(false) ? 3 : 17;
        }
        service.sendMessage(handleMsg);
        return true;
    }

    /**
     * Re-runs layout analysis, using side layout in column mode, and returns false when the new
     * scroll rect shrank below 60% of the last one; for a previous height of 2000 that is below
     * 1200.
     */
    static boolean checkAnalysisReady(MultiScreenShotService service) {
        if (service.useAnalysis && service.analysisService != null) {
            if (!service.displayConfig.canSave()) {
                service.analysisService.analyzeLayout(service.taskTracker.usesDefaultScrollRect());
            } else {
                service.analysisService.analyzeSideLayout(service.taskTracker.usesDefaultScrollRect(), service.columnLineX, service.swipeDirection);
            }
            if (service.lastRect != null && service.settingsStore.getScrollRect().height() < service.lastRect.height() * 0.6f) {
                return false;
            }
        }
        return true;
    }

    /* Compare step of the classic (full width) swipe. */
    static int calculateSwipeResult(MultiScreenShotService service, boolean isAnalysisEnd) {
        // Full-width counterpart of calculateCompareResult, with the same status codes; it differs
        // in the display-width check, the lastDy shortcut, comparing the full scroll width and the
        // extra code 8 paths.
        ScreenshotLog.infoFormat(TAG, "-------------- shotCount is ", service.shotCount, " isAnalysisEnd:", isAnalysisEnd);
        List<ScreenshotRegion> mImmRects = new ArrayList<>(10);
        List<Rect> mComRects = new ArrayList<>(10);
        // All rects are read fresh on each call because the analysis that ran before it may have
        // moved them.
        int swipePadding = service.settingsStore.getSwipeUnit();
        Rect rect = service.settingsStore.getShotRect();
        Rect partRect = service.settingsStore.getScrollRect();
        Rect goalRect = service.settingsStore.getCompareRect();
        Rect topRect = service.settingsStore.getPartRect(3, rect);
        if (service.analysisService != null) {
            mImmRects = new ArrayList<>(service.analysisService.getAlignedRects());
            mComRects = new ArrayList<>(service.analysisService.getTopSortedRects());
        }
        Bitmap topBitmap2 = topRect != null ? BitmapHelper.getCurrentBitmap(topRect, true) : null;
        int compareResult = 0;
        Bitmap rightScrollBitmap;
        Bitmap analysisBitmap2;
        int resultType;
        Bitmap mCompareBitmap;
        // Capture after the first: one full-screen grab is sliced and then recycled.
        if (service.shotCount != 0) {
            if (service.taskTracker.isSingleScreenMode()) {
                ScreenshotLog.warn(TAG, " compareBitmap or shotBitmap mNotUseSwipe and return single screen.");
                return 6;
            }
            Context context = service.appContext;
            boolean hasCurvedSide = ScreenshotUtil.hasCurvedSide;
            int realWidth;
            // Without a context the real width is 0, which never matches the configured width, so
            // code 8 is returned.
            if (context == null) {
                realWidth = 0;
            } else {
                Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                realWidth = metrics.widthPixels;
            }
            // A real display width that differs from the configured one (for example after the
            // display changed) returns 8 before anything is captured.
            if (realWidth != service.displayConfig.getScreenWidth()) {
                return 8;
            }
            Bitmap currentBitmap = BitmapHelper.getCurrentBitmap(service.displayConfig.getScreenRect(), false);
            rightScrollBitmap = BitmapHelper.getSpecifyBitmap(rect, currentBitmap);
            if (service.useAnalysis) {
                analysisBitmap2 = BitmapHelper.getSpecifyBitmap(partRect, currentBitmap);
                if (analysisBitmap2 == null) {
                    ScreenshotLog.info(TAG, " analysisBitmap is null !");
                    return 2;
                }
            } else {
                analysisBitmap2 = null;
            }
            mCompareBitmap = BitmapHelper.getSpecifyBitmap(goalRect, currentBitmap);
            BitmapHelper.recycleBitmap(currentBitmap);
            if (mCompareBitmap == null || rightScrollBitmap == null) {
                ScreenshotLog.info(TAG, " compareBitmap or shotBitmap is null !");
                return 2;
            }
            int scrollWidth = service.settingsStore.getScrollWidth();
            Bitmap currentCompareBitmap = null;
            // The second capture is matched with the baseline first; overlaps between half the
            // height and the height minus one step are then refined on the plain bitmaps.
            if (service.shotCount == 1) {
                Bitmap tempBitmap = service.tempCompareBitmap;
                if (tempBitmap == null) {
                    ScreenshotLog.info(TAG, " mTempCompareBitmap is null !");
                    return 2;
                }
                Bitmap lastBitmap;
                if (!tempBitmap.isRecycled() && scrollWidth <= service.tempCompareBitmap.getWidth()) {
                    lastBitmap = BitmapHelper.composeBitmapViewPartial(service.lastAnalysisRects, service.tempCompareBitmap, new Rect(0, 0, scrollWidth, service.tempCompareBitmap.getHeight()));
                } else {
                    lastBitmap = null;
                }
                Bitmap compareBitmap2;
                if (!mCompareBitmap.isRecycled() && scrollWidth <= mCompareBitmap.getWidth()) {
                    compareBitmap2 = BitmapHelper.composeBitmapViewPartial(mImmRects, mCompareBitmap, new Rect(0, 0, scrollWidth, mCompareBitmap.getHeight()));
                } else {
                    compareBitmap2 = null;
                }
                if (lastBitmap == null || compareBitmap2 == null) {
                    BitmapHelper.recycleBitmap(lastBitmap);
                    BitmapHelper.recycleBitmap(compareBitmap2);
                    ScreenshotLog.info(TAG, " compare bitmap1 or bitmap2 is null !");
                    return 2;
                }
                service.tempCompareResult = service.getDuplicateHeight2(lastBitmap, compareBitmap2, 0);
                if (service.tempCompareResult > rect.height() / 2
                        && service.tempCompareResult < rect.height() - service.displayConfig.getStepCount()) {
                    Bitmap lastCompare = service.lastCompareBitmap;
                    if (lastCompare != null && !lastCompare.isRecycled() && scrollWidth <= service.lastCompareBitmap.getWidth()) {
                        Bitmap bitmap = service.lastCompareBitmap;
                        lastBitmap = BitmapHelper.cropBitmap(bitmap, 0, 0, scrollWidth, bitmap.getHeight());
                    }
                    if (!service.tempCompareBitmap.isRecycled() && scrollWidth <= service.tempCompareBitmap.getWidth()) {
                        Bitmap bitmap = service.tempCompareBitmap;
                        compareBitmap2 = BitmapHelper.cropBitmap(bitmap, 0, 0, scrollWidth, bitmap.getHeight());
                    }
                    if (lastBitmap == null || compareBitmap2 == null) {
                        BitmapHelper.recycleBitmap(lastBitmap);
                        BitmapHelper.recycleBitmap(compareBitmap2);
                        ScreenshotLog.info(TAG, "again compare bitmap1 or bitmap2 is null !");
                        return 2;
                    }
                    int duplicateHeight = service.getDuplicateHeight2(lastBitmap, compareBitmap2, 0);
                    service.analysisRetryCount = 0;
                    // autoCompareDuplicateHeight0 retries outside the accepted range and clears
                    // tempCompareResult after its third retry.
                    compareResult = service.autoCompareDuplicateHeight0(lastBitmap, compareBitmap2, duplicateHeight, swipePadding, rect);
                } else {
                    compareResult = 0;
                    service.tempCompareResult = 0;
                }
                // The baseline is released after use so later captures take the other branches.
                BitmapHelper.recycleBitmap(service.tempCompareBitmap);
                service.tempCompareBitmap = null;
                BitmapHelper.recycleBitmap(lastBitmap);
                BitmapHelper.recycleBitmap(compareBitmap2);
            }
            // With a known scroll distance the overlap is the compare height minus that distance;
            // for 600 rows and lastDy 450 it is 150.
            if (service.lastDy > 0 && !service.taskTracker.isLegacySwipeMode()) {
                ScreenshotLog.info(TAG, LogBuilder.start("USE NEW WAY, mLastDy = ").append(service.lastDy).toString());
                compareResult = mCompareBitmap.getHeight() - service.lastDy;
                resultType = 1;
            } else if (service.tempCompareResult != 0 && service.shotCount <= 1) {
                ScreenshotLog.warn(TAG, "have nothing to do");
                resultType = 1;
            } else {
                ScreenshotLog.info(TAG, "STILL OLD WAY");
                Bitmap lastCompare = service.lastCompareBitmap;
                Bitmap lastBitmap;
                if (lastCompare != null && !lastCompare.isRecycled() && scrollWidth <= service.lastCompareBitmap.getWidth()) {
                    lastBitmap = BitmapHelper.composeBitmapViewPartial(service.lastAnalysisRects, service.lastCompareBitmap, new Rect(0, 0, scrollWidth, service.lastCompareBitmap.getHeight()));
                } else {
                    lastBitmap = null;
                }
                if (!mCompareBitmap.isRecycled() && scrollWidth <= mCompareBitmap.getWidth()) {
                    currentCompareBitmap = BitmapHelper.composeBitmapViewPartial(mImmRects, mCompareBitmap, new Rect(0, 0, scrollWidth, mCompareBitmap.getHeight()));
                }
                if (lastBitmap == null || currentCompareBitmap == null) {
                    BitmapHelper.recycleBitmap(lastBitmap);
                    BitmapHelper.recycleBitmap(currentCompareBitmap);
                    ScreenshotLog.info(TAG, "more compare bitmap1 or bitmap2 is null !");
                    return 2;
                }
                int duplicateHeight = service.getDuplicateHeight2(lastBitmap, currentCompareBitmap, 0);
                service.compareCount = 0;
                int autoResult = service.autoCompareDuplicateHeight1(lastBitmap, currentCompareBitmap, duplicateHeight, swipePadding);
                ScreenshotLog.warn(TAG, LogBuilder.start(" mShotCount = ").append(service.shotCount).append(" swipePadding = ").append(swipePadding)
                        .append(" compareResult = ").append(autoResult).toString());
                // When no forward overlap is found, the reverse match is kept only when it is
                // close to the full height, meaning the content did not move.
                if (autoResult == 0) {
                    compareResult = service.getDuplicateHeight2(currentCompareBitmap, lastBitmap, 0);
                    if (rect.height() - service.displayConfig.getStepCount() >= compareResult) {
                        compareResult = autoResult;
                    }
                } else {
                    compareResult = autoResult;
                }
                // Unlike the column version, identical control rects do not return 4 here; the
                // control compare and its color retry run directly.
                if (compareResult < swipePadding - service.displayConfig.getStepCount() && service.useAnalysis
                        && service.lastAnalysisRects.size() != 0 && mImmRects.size() != 0) {
                    Bitmap lastComposedBitmap = BitmapHelper.composeBitmapWithElements(service.lastAnalysisRects, service.lastCompareBitmap, service.analysisRect, true);
                    Bitmap currentComposedBitmap = BitmapHelper.composeBitmapWithElements(mImmRects, mCompareBitmap, goalRect, true);
                    if (lastComposedBitmap == null || currentComposedBitmap == null) {
                        BitmapHelper.recycleBitmap(lastComposedBitmap);
                        BitmapHelper.recycleBitmap(currentComposedBitmap);
                        ScreenshotLog.info(TAG, "more again compare bitmap1 or bitmap2 is null !");
                        return 2;
                    }
                    compareResult = service.getDuplicateHeight2(lastComposedBitmap, currentComposedBitmap, 0);
                    LogBuilder.debugValue("COMPARE_FIRST_TIME compareResult:", compareResult, TAG);
                    if (compareResult == 0) {
                        int reversedResult = service.getDuplicateHeight2(currentComposedBitmap, lastComposedBitmap, 0);
                        if (rect.height() - service.displayConfig.getStepCount() < reversedResult) {
                            compareResult = reversedResult;
                        }
                    }
                    if (compareResult > swipePadding - service.displayConfig.getStepCount()) {
                        if (service.hasTextViewAbove(mImmRects, compareResult)) {
                            resultType = 2;
                        } else {
                            resultType = 3;
                        }
                    } else {
                        lastComposedBitmap = BitmapHelper.composeBitmapWithElements(service.lastAnalysisRects, service.lastCompareBitmap, service.analysisRect, false);
                        currentComposedBitmap = BitmapHelper.composeBitmapWithElements(mImmRects, mCompareBitmap, goalRect, false);
                        if (lastComposedBitmap == null || currentComposedBitmap == null) {
                            BitmapHelper.recycleBitmap(lastComposedBitmap);
                            BitmapHelper.recycleBitmap(currentComposedBitmap);
                            ScreenshotLog.info(TAG, "COLOR_COMPARE bitmap1 or bitmap2 is null !");
                            return 2;
                        }
                        int mColorDuplicateHeight = service.getDuplicateHeight2(lastComposedBitmap, currentComposedBitmap, 0);
                        service.compareCount = 0;
                        compareResult = service.autoCompareDuplicateHeight1(lastComposedBitmap, currentComposedBitmap, mColorDuplicateHeight, swipePadding);
                        if (compareResult == 0) {
                            int reversedColorResult = service.getDuplicateHeight2(currentComposedBitmap, lastComposedBitmap, 0);
                            if (rect.height() - service.displayConfig.getStepCount() < reversedColorResult) {
                                compareResult = reversedColorResult;
                            }
                        }
                        LogBuilder.debugValue("COMPARE_FIRST_TIME again compareResult:", compareResult, TAG);
                        resultType = 3;
                    }
                    BitmapHelper.recycleBitmap(lastComposedBitmap);
                    BitmapHelper.recycleBitmap(currentComposedBitmap);
                } else {
                    resultType = 1;
                }
            }
            // Past the second capture: near-full overlap ends with 1, a too-short overlap without
            // lastDy ends with 3 unless the app is compact, and a failed trim appends the last
            // slices and returns 5.
            int count = service.shotCount;
            if (count > 1) {
                if (rect.height() - service.displayConfig.getStepCount() < compareResult) {
                    ScreenshotLog.warn(TAG, LogBuilder.startWithValue("classic SLIDE_TO_END compareResult:", compareResult, " scrollRect.height():")
                            .append(rect.height()).toString());
                    return 1;
                }
                // With lastDy in use the overlap is computed rather than matched, so the
                // short-overlap check is skipped.
                if (service.lastDy <= 0 && compareResult < swipePadding - service.displayConfig.getStepCount()) {
                    if (!service.taskTracker.isCompareCompactApp()) {
                        ScreenshotLog.warn(TAG, "classic compareResult is invalid , COMPOSE_FALSE_TO_END");
                        return 3;
                    }
                    ScreenshotLog.info(TAG, "classic compareResult is invalid , use swipePadding as compareResult");
                    compareResult = swipePadding;
                }
                if (!service.trimLastBitmaps(isAnalysisEnd)) {
                    service.appendBitmap(service.previousBitmap);
                    service.appendBitmap(service.prevComposeBitmap);
                    ScreenshotLog.warn(TAG, "classic compareResult is invalid , COMPOSE_FALSE_TO_LAST");
                    return 5;
                }
                service.appendBitmap(service.previousBitmap);
            } else {
                // At the second capture a tiny overlap means single screen (6) unless analysis is
                // disabled; a too-short one returns 2, or 8 when the preview intent targets one
                // particular package, so that caller still gets a picture.
                if (count == 1 && compareResult < service.displayConfig.getStepCount() && !service.taskTracker.isNotUseAnalysis()) {
                    ScreenshotLog.warn(TAG, "classic return single screen, compareResult:" + compareResult + " mNotUseAnalysis:" + service.taskTracker.isNotUseAnalysis());
                    return 6;
                }
                if (service.lastDy <= 0 && compareResult < swipePadding - service.displayConfig.getStepCount()) {
                    if (!service.taskTracker.isCompareCompactApp()) {
                        ScreenshotLog.warn(TAG, "classic not support, compareResult:" + compareResult + " swipePadding:" + swipePadding);
                        Intent intent = ShareManager.getInstance().createPreviewIntent();
                        if (intent != null && "com.huawei.hitouch".equals(intent.getPackage())) {
                            ScreenshotLog.info(TAG, "hitouch called, return picture anyway");
                            return 8;
                        }
                        return 2;
                    }
                    ScreenshotLog.info(TAG, "classic compareResult is invalid , use swipePadding as compareResult-");
                    compareResult = swipePadding;
                }
            }
        } else {
            // First capture: the slices are taken straight from the screen, with overlap 0 and
            // type 1.
            rightScrollBitmap = BitmapHelper.getCurrentBitmap(service.settingsStore.getPartRect(0, rect), true);
            if (service.useAnalysis) {
                analysisBitmap2 = BitmapHelper.getCurrentBitmap(service.settingsStore.getPartRect(0, partRect), true);
                if (analysisBitmap2 == null) {
                    ScreenshotLog.info(TAG, " analysisBitmap is null !");
                    return 2;
                }
            } else {
                analysisBitmap2 = null;
            }
            mCompareBitmap = BitmapHelper.getCurrentBitmap(goalRect, false);
            if (mCompareBitmap == null || rightScrollBitmap == null) {
                ScreenshotLog.info(TAG, " compareBitmap or shotBitmap is null !");
                return 2;
            }
            resultType = 1;
        }
        // Shifts the capture window exactly as calculateCompareResult does, recycling the bitmaps
        // that drop out.
        service.lastResultType = resultType;
        service.lastCompareResult = compareResult;
        service.lastSwipePadding = swipePadding;
        service.previousAnalysisRects = new ArrayList<>(service.currentAnalysisRects);
        service.lastScrollRect = service.scrollRect;
        service.lastAnalysisRect = service.lastRect;
        service.previousBitmap = service.currentBitmap;
        BitmapHelper.recycleBitmap(service.prevComposeBitmap);
        service.prevComposeBitmap = service.lastComposeBitmap;
        BitmapHelper.recycleBitmap(service.lastAnalysisBitmap);
        service.lastAnalysisBitmap = service.analysisBitmap;
        service.lastComposeBitmap = topBitmap2;
        BitmapHelper.recycleBitmap(service.lastCompareBitmap);
        service.lastCompareBitmap = mCompareBitmap;
        service.currentBitmap = rightScrollBitmap;
        service.analysisBitmap = analysisBitmap2;
        service.lastAnalysisRects = mImmRects;
        service.scrollRect = rect;
        service.analysisRect = goalRect;
        service.currentAnalysisRects = mComRects;
        service.lastRect = partRect;
        // Same single-screen rule as the column version: after the second capture, an overlap
        // within one step of the full height returns 6 without raising shotCount.
        if (service.shotCount != 1 || compareResult <= rect.height() - service.displayConfig.getStepCount() || service.taskTracker.isNotUseAnalysis()) {
            service.shotCount++;
            return 0;
        }
        StringBuilder builder = LogBuilder.startWithValue("classic final single screen, compareResult:", compareResult, " scrollRect.height():");
        builder.append(rect.height());
        ScreenshotLog.warn(TAG, builder.append(" mNotUseAnalysis:").append(service.taskTracker.isNotUseAnalysis()).toString());
        return 6;
    }

    /**
     * Opens a capture session despite its name: it sets captureState 1, registers both receivers
     * with a signature permission, creates the overlays, restarts analysis, closes system dialogs,
     * hides the floating task and navigation bar, and schedules message 1 after 800 ms.
     */
    @Override
    void finishWithError() {
        this.captureState = 1;
        this.displayConfig.initialize();
        this.settingsStore.useDefaultRects();
        HomeKeyEventBroadCastReceiver homeKeyEventReceiver = this.homeKeyReceiver;
        ScreenshotLog.info("HomeKeyEventBroadCastReceiver", "registerHomeKeyEventListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qeexo.syswideactions.KNOCK_DOWN");
        filter.addAction("com.huawei.navigationbar.statuschange");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyEventReceiver, filter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
        AbnormalSceneReceiver sceneReceiver = this.abnormalSceneReceiver;
        ScreenshotLog.info("AbnormalSceneReceiver", "register AbnormalScene Receiver");
        IntentFilter sceneFilter = new IntentFilter();
        sceneFilter.addAction("android.intent.action.SCREEN_OFF");
        sceneFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        sceneFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(sceneReceiver, sceneFilter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
        // The overlays are created here rather than in onCreate; onDestroy checks both for null
        // because they may not exist yet.
        this.composeDialog = new ScrollMsgHintView(this, new ServiceHandle(this));
        this.captureController = new TouchToStopRegion(this, new ServiceHolder4(this));
        // Disabling first ensures the service connects anew, so onServiceConnected sets
        // analysisService for this session.
        disableViewAnalysisService();
        try {
            // The broadcast goes to user handle -1; a SecurityException or other failure is logged
            // and the session still starts.
            sendBroadcastAsUser(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"), UserHandleEx.getUserHandle(-1));
        } catch (SecurityException e) {
            ScreenshotLog.error("DisplayUtils", "hideNotificationDrawer sendBroadcastAsUser SecurityException:");
        } catch (Exception e2) {
            ScreenshotLog.error("DisplayUtils", LogBuilder.withException(e2, LogBuilder.start("hideNotificationDrawer sendBroadcastAsUser Exception:")));
        }
        ViewAnalysisService.setServiceCallback(this);
        enableViewAnalysisService();
        ContentResolver contentResolver = getContentResolver();
        // The floating-task state is read for user -2 with a default of 0; only 1 counts as
        // showing.
        int temp = SettingsEx.Secure.getIntForUser(contentResolver, "float_task_state", 0, -2);
        LogBuilder.debugValue("getFloatState state = ", temp, TAG);
        this.fromFloatTask = temp == 1;
        if (this.fromFloatTask) {
            ScreenshotUtils.disableFloatTask(this.appContext, true);
        }
        // The navigation bar stays on for devices with a special swipe, which is why
        // toastAndShowPreview crops its height off the result there.
        if (this.displayConfig.hasNavBar() && !this.taskTracker.isDeviceSpecialSwipe()) {
            disableNavigationBar(Integer.MIN_VALUE);
        }
        this.bitmapCache.dismissKeyboard(this.appContext);
        this.captureController.setTouchRegionActive(true);
        ShutterSound.playStartSound();
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 800L);
        // Counting the first 800 ms means preHandleStartSaveAndSwipe can poll only twice more
        // before it times out.
        this.waitTime = 800;
    }

    /**
     * Tears the session down; the navigation bar and floating task are restored only when
     * toastAndShowPreview has not done it already (state 2).
     */
    @Override
    public void onDestroy() {
        ScreenshotLog.info(TAG, "onDestroy = ");
        if (this.displayConfig.hasNavBar() && this.captureState != 2) {
            disableNavigationBar(StatusBarManagerEx.getDisableNoneFlag());
        }
        if (this.fromFloatTask && this.captureState != 2) {
            ScreenshotUtils.disableFloatTask(this.appContext, false);
        }
        int displayState = ScreenshotUtils.getDisplayState();
        // Freeform windows are shown again only when the session ended without handing a result
        // on.
        if (displayState != 0 && !this.composed) {
            ScreenshotUtils.setFreeformVisibility(this, true, displayState);
        }
        ScrollMsgHintView dialog = this.composeDialog;
        if (dialog != null) {
            dialog.remove();
        }
        TouchToStopRegion touchToStopRegion = this.captureController;
        if (touchToStopRegion != null) {
            touchToStopRegion.setTouchRegionActive(false);
        }
        disableViewAnalysisService();
        // Receivers may not be registered if the session never started, so the
        // IllegalArgumentException from unregistering is caught and logged.
        try {
            unregisterReceiver(this.homeKeyReceiver);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.warn("HomeKeyEventBroadCastReceiver", "maybe not registered");
        }
        ScreenshotLog.info("AbnormalSceneReceiver", "unregister AbnormalScene Receiver");
        try {
            unregisterReceiver(this.abnormalSceneReceiver);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.warn("AbnormalSceneReceiver", "maybe not registered");
        }
        ScreenshotApplication.getInstance().removeFoldDisplayListener(this.sizeListener);
        // When the preview was meant for one particular package, that caller is notified of the
        // failure before share state is cleared.
        Intent intent = ShareManager.getInstance().createPreviewIntent();
        if (intent != null && "com.huawei.hitouch".equals(intent.getPackage())) {
            ShareManager.getInstance().startShareActivityForFail(this.appContext, intent);
        }
        ScrollShotShareManager.getInstance().clearShareParams();
        ShareManager.getInstance().clearState();
        // Pending messages are removed so nothing queued runs against the destroyed service.
        this.handler.removeMessages(1);
        this.handler.removeMessages(7);
        this.handler.removeMessages(3);
        this.handler.removeMessages(4);
        this.handler.removeMessages(2);
        this.handler.removeMessages(8);
        // Resetting the state makes any late toastAndShowPreview call return at once.
        this.captureState = 0;
        this.shotCount = 0;
        this.serviceHelper.unbindService();
        recycleComposeBitmaps();
        recycleAllBitmaps();
        super.onDestroy();
    }

    /**
     * Finishes composing after a final layout analysis; the success flag is not read, and the
     * outcome depends only on the new rects.
     */
    public void continueSwipeCompose(int callbackStatus, Boolean isSuccess) {
        List<Rect> mComRects = new ArrayList<>(this.analysisService.getTopSortedRects());
        // Unchanged rects mean the page did not move: one capture exits as unsupported, otherwise
        // the slices are composed as they stand.
        if (isSameRects(this.currentAnalysisRects, mComRects)) {
            if (this.shotCount == 1) {
                notSupportAndExit();
                recycleComposeBitmaps();
                return;
            }
            trimBitmapsForCompose(false);
        } else {
            // Otherwise the pending overlap is cut first; a failed cut still appends what exists
            // and previews with reason 5.
            if (!trimLastBitmaps(false)) {
                appendBitmap(this.previousBitmap);
                appendBitmap(this.prevComposeBitmap);
                recycleComposeBitmaps();
                toastAndShowPreview(5);
                return;
            }
            appendBitmap(this.previousBitmap);
            Rect scrollRect2 = this.settingsStore.getShotRect();
            Rect currentScrollRect = this.settingsStore.getScrollRect();
            Rect compareRect2 = this.settingsStore.getCompareRect();
            Rect contentRect = this.settingsStore.getPartRect(3, scrollRect2);
            List<ScreenshotRegion> mImmRects = new ArrayList<>(10);
            List<Rect> mComRects2 = new ArrayList<>(10);
            if (this.analysisService != null) {
                mImmRects = new ArrayList<>(this.analysisService.getAlignedRects());
                mComRects2 = new ArrayList<>(this.analysisService.getTopSortedRects());
            }
            Bitmap contentBitmap;
            if (contentRect != null) {
                contentBitmap = BitmapHelper.getCurrentBitmap(contentRect, true);
            } else {
                contentBitmap = null;
            }
            // One more full-screen grab supplies the final slices for the tail of the page.
            Bitmap fullBitmap = BitmapHelper.getCurrentBitmap(this.displayConfig.getScreenRect(), false);
            Bitmap currentCompareBitmap = BitmapHelper.getSpecifyBitmap(compareRect2, fullBitmap);
            Bitmap currentBitmap2 = BitmapHelper.getSpecifyBitmap(scrollRect2, fullBitmap);
            Bitmap currentAnalysisBitmap = BitmapHelper.getSpecifyBitmap(currentScrollRect, fullBitmap);
            BitmapHelper.recycleBitmap(fullBitmap);
            compare:
            if (this.lastAnalysisRects.size() != 0 && mImmRects.size() != 0 && currentCompareBitmap != null) {
                Bitmap compareBitmap = BitmapHelper.composeBitmapWithElements(this.lastAnalysisRects, this.lastCompareBitmap, this.analysisRect, true);
                Bitmap compareBmpRemote = BitmapHelper.composeBitmapWithElements(mImmRects, currentCompareBitmap, compareRect2, true);
                if (compareBitmap != null && compareBmpRemote != null) {
                    // A positive control match is type 2 with text above it and 3 without; a
                    // failed match retries with the color variant, and a null color bitmap breaks
                    // out to the fallback below.
                    int resultHeight = getDuplicateHeight2(compareBitmap, compareBmpRemote, 0);
                    int resultType;
                    if (resultHeight > 0) {
                        if (hasTextViewAbove(mImmRects, resultHeight)) {
                            resultType = 2;
                        } else {
                            resultType = 3;
                        }
                    } else {
                        Bitmap colorCompareBitmap = BitmapHelper.composeBitmapWithElements(this.lastAnalysisRects, this.lastCompareBitmap, this.analysisRect, false);
                        Bitmap colorRemote = BitmapHelper.composeBitmapWithElements(mImmRects, currentCompareBitmap, compareRect2, false);
                        if (colorCompareBitmap == null || colorRemote == null) {
                            BitmapHelper.recycleBitmap(colorCompareBitmap);
                            BitmapHelper.recycleBitmap(colorRemote);
                            break compare;
                        }
                        resultHeight = getDuplicateHeight2(colorCompareBitmap, colorRemote, 0);
                        resultType = 3;
                    }
                    // Shifts the window as the compare methods do, then trims with swipe-end rules
                    // and appends the previous, current and content slices in that order.
                    this.lastCompareResult = resultHeight;
                    this.lastResultType = resultType;
                    this.lastScrollRect = this.scrollRect;
                    this.lastAnalysisRect = this.lastRect;
                    this.previousAnalysisRects = new ArrayList<>(this.currentAnalysisRects);
                    this.previousBitmap = this.currentBitmap;
                    BitmapHelper.recycleBitmap(this.lastAnalysisBitmap);
                    this.lastAnalysisBitmap = this.analysisBitmap;
                    BitmapHelper.recycleBitmap(this.lastComposeBitmap);
                    BitmapHelper.recycleBitmap(this.lastCompareBitmap);
                    this.lastCompareBitmap = null;
                    this.lastComposeBitmap = contentBitmap;
                    this.currentBitmap = currentBitmap2;
                    this.analysisBitmap = currentAnalysisBitmap;
                    this.scrollRect = scrollRect2;
                    this.lastRect = currentScrollRect;
                    this.currentAnalysisRects = mComRects2;
                    trimLastBitmaps(true);
                    appendBitmap(this.previousBitmap);
                    appendBitmap(this.currentBitmap);
                    appendBitmap(this.lastComposeBitmap);
                    recycleComposeBitmaps();
                    toastAndShowPreview(callbackStatus);
                    return;
                }
                BitmapHelper.recycleBitmap(compareBitmap);
                BitmapHelper.recycleBitmap(compareBmpRemote);
            }
            // Fallback: the final capture is discarded and the preview shows what was composed
            // before it.
            BitmapHelper.recycleBitmap(currentBitmap2);
            BitmapHelper.recycleBitmap(currentAnalysisBitmap);
            BitmapHelper.recycleBitmap(contentBitmap);
            BitmapHelper.recycleBitmap(currentCompareBitmap);
        }
        recycleComposeBitmaps();
        toastAndShowPreview(callbackStatus);
    }

    /**
     * Requests a stop that keeps the captured content.
     */
    public void stopSwipe() {
        handleStopTouch(true);
    }

    /**
     * Choosing to save only sets exitFlag, which the stop report records as a manual stop;
     * declining marks the session as not saved.
     */
    public void onSaveChoice(boolean save) {
        if (save) {
            this.exitFlag = true;
        } else {
            exitWithoutSave();
        }
    }

    /**
     * Layouts are recomputed on every size callback, but message 7 is sent only when the size
     * actually changed during a session.
     */
    public void onSizeChanged(Integer prev, Integer curr) {
        this.displayConfig.initialize();
        this.settingsStore.useDefaultRects();
        if (!Objects.equals(prev, curr) && this.captureState != 0) {
            sendMessage(7);
        }
    }

    /**
     * The tracker classifies the page from the new rects; if it decides analysis is not useful,
     * the service is dropped for the rest of the session.
     */
    public void onAnalysisListsUpdated(List comRects, List imgRects) {
        this.taskTracker.detectPageMode(comRects, imgRects);
        if (this.taskTracker.isNotUseAnalysis()) {
            disableViewAnalysisService();
        }
    }

    /**
     * Without saving it only marks the exit; with saving, only the first stop touch ends the
     * session, so repeated touches are ignored.
     */
    private void handleStopTouch(boolean needSave) {
        if (!needSave) {
            exitWithoutSave();
            return;
        }
        if (!this.stopByTouch) {
            ScreenshotLog.info(TAG, "touch to stop done");
            this.stopByTouch = true;
            this.serviceHelper.endSession();
        }
    }

    /**
     * Retries a short overlap with rising sensitivity (50, 100, then 150) while it stays more than
     * one step below the swipe unit; with compareCount reset to 0 there are at most three retries.
     */
    private int autoCompareDuplicateHeight1(Bitmap bitmap1, Bitmap bitmap2, int compareResult, int swipePadding) {
        this.compareCount++;
        if (compareResult < swipePadding - this.displayConfig.getStepCount()) {
            int compareResult2 = getDuplicateHeight2(bitmap1, bitmap2, this.compareCount);
            ScreenshotLog.info(TAG, LogBuilder.start("autoCompareDuplicateHeight1 times : ").append(this.compareCount).append(", result:").append(compareResult).toString());
            if (this.compareCount >= 3) {
                return compareResult2;
            }
            return autoCompareDuplicateHeight1(bitmap1, bitmap2, compareResult2, swipePadding);
        }
        return compareResult;
    }

    /**
     * Accepts an overlap between swipe unit minus step and rect height minus step; otherwise it
     * re-matches with rising sensitivity and, on the third retry, clears tempCompareResult and
     * returns the last result.
     */
    private int autoCompareDuplicateHeight0(Bitmap bitmap1, Bitmap bitmap2, int compareResult, int swipePadding, Rect compareRect) {
        this.analysisRetryCount++;
        if (compareResult >= swipePadding - this.displayConfig.getStepCount() && compareRect.height() - this.displayConfig.getStepCount() >= compareResult) {
            return compareResult;
        }
        int compareResult2 = getDuplicateHeight2(bitmap1, bitmap2, this.analysisRetryCount);
        ScreenshotLog.info(TAG, LogBuilder.start("autoCompareDuplicateHeight0 times : ").append(this.compareCount).append(", result:").append(compareResult).toString());
        if (this.analysisRetryCount >= 3) {
            this.tempCompareResult = 0;
            return compareResult2;
        }
        return autoCompareDuplicateHeight0(bitmap1, bitmap2, compareResult2, swipePadding, compareRect);
    }

    /**
     * True when any text control starts above the overlap height, meaning text sits inside the
     * overlapped rows.
     */
    private boolean hasTextViewAbove(List<ScreenshotRegion> currentControlsList, int compareHeight) {
        for (ScreenshotRegion region : currentControlsList) {
            if (region.getRect().top < compareHeight && region.isText()) {
                ScreenshotLog.info(TAG, "composeBitmap -> has textview");
                return true;
            }
        }
        return false;
    }

    /**
     * Also clears the save flag, so turning analysis off also leaves column mode.
     */
    private void disableViewAnalysisService() {
        ScreenshotLog.info(TAG, "disableViewAnalysisService");
        this.displayConfig.setSaveEnabled(false);
        ViewUpdateHelper.enableAccessibilityService(this, false);
        this.analysisService = null;
    }

    /**
     * The service is requested only when the tracker allows analysis, or in skip-swipe mode where
     * nodes are collected before scrolling; analysisService itself arrives later through
     * onServiceConnected.
     */
    private void enableViewAnalysisService() {
        String message;
        if (!this.taskTracker.isNotUseAnalysis()) {
            message = "enableViewAnalysisService";
        } else {
            if (!this.taskTracker.isSkipSwipe()) {
                ScreenshotLog.info(TAG, "enableViewAnalysisService, No need to use analysis service");
                return;
            }
            message = "enableViewAnalysisService, isNeedPreAnalysisBeforeScroll";
        }
        ScreenshotLog.info(TAG, message);
        ViewUpdateHelper.enableAccessibilityService(this, true);
    }

    /**
     * Only sets flags; the session ends elsewhere, and toastAndShowPreview then takes the
     * unsupported path without a toast.
     */
    private void exitWithoutSave() {
        ScreenshotLog.info(TAG, "exitWithoutSave");
        this.canSave = false;
        this.notSaved = true;
    }

    /**
     * Type 1 gives 50, 2 gives 100, 3 gives 150 and any other value gives 15, the base used for
     * first attempts.
     */
    private int getCompareSensitivity(int type) {
        if (type == 1) {
            return 50;
        }
        if (type != 2) {
            return type != 3 ? 15 : 150;
        }
        return 100;
    }

    /**
     * First attempt at base sensitivity (type 0).
     */
    private int getDuplicateHeight(Bitmap bitmap1, Bitmap bitmap2) {
        return getDuplicateHeight2(bitmap1, bitmap2, 0);
    }

    /**
     * Returns the overlap height between two slices; slices of different widths cannot be compared
     * and give 0.
     */
    private int getDuplicateHeight2(Bitmap bitmap1, Bitmap bitmap2, int compareSensitivityType) {
        ScreenshotLog.info(TAG, LogBuilder.start("bitmap1.getHeight = ").append(bitmap1.getHeight()).append(" bitmap1.getWidth = ")
                .append(bitmap1.getWidth()).append(" bitmap2.getHeight = ").append(bitmap2.getHeight())
                .append(" bitmap2.getWidth = ").append(bitmap2.getWidth()).toString());
        if (bitmap1.getWidth() != bitmap2.getWidth()) {
            ScreenshotLog.error(TAG, "getDuplicateHeight2 -> bitmap1.width != bitmap2.width, no Duplicate area");
            return 0;
        }
        ScreenshotLog.info(TAG, "repeat check jni start ");
        // While in progress, both slices are first offset by the crop rect and compared at the
        // requested sensitivity.
        if (this.displayConfig.isInProgress()) {
            Rect offsetRect = this.displayConfig.getCropRect();
            ScreenshotLog.info(TAG, "getDuplicateHeight2 high priority compare offset rect:" + offsetRect);
            int compareScrollResult = getRepeatHeight(CompareBitmap.compareBitmaps(BitmapHelper.createOffsetBitmap(bitmap1, offsetRect),
                    BitmapHelper.createOffsetBitmap(bitmap2, offsetRect), getCompareSensitivity(compareSensitivityType)), bitmap1);
            ScreenshotLog.info(TAG, "getDuplicateHeight2 -> " + compareScrollResult + ", type = " + compareSensitivityType);
            return compareScrollResult;
        }
        // For mostly single-colored slices, when the tracker enables it, sensitivity is divided by
        // three; the base 15 becomes 5 and 50 becomes 16.
        int sensitivity = this.taskTracker.isStrongBgColorEnabled() && ColorFillUtils.isMostlyOneColor(bitmap1)
                ? getCompareSensitivity(compareSensitivityType) / 3 : getCompareSensitivity(compareSensitivityType);
        int compareResult = getRepeatHeight(CompareBitmap.compareBitmaps(bitmap1, bitmap2, sensitivity), bitmap1);
        ScreenshotLog.info(TAG, "getDuplicateHeight2 -> " + compareResult + ", type = " + compareSensitivityType);
        return compareResult;
    }

    /* True when both lists hold the same rects and at least one of them lies inside the scroll area. */
    private boolean isSameRects(List<Rect> lastAnalysisRect1, List<Rect> currentAnalysisRect1) {
        // Lists are compared pairwise by top, bottom, height and width; at least one rect must
        // reach into the current scroll rect, so matching lists outside it still count as
        // different.
        if (lastAnalysisRect1.size() != currentAnalysisRect1.size()) {
            return false;
        }
        Iterator<Rect> it1 = lastAnalysisRect1.iterator();
        Iterator<Rect> it2 = currentAnalysisRect1.iterator();
        boolean hasContent = false;
        while (it1.hasNext()) {
            Rect last1 = it1.next();
            Rect current2 = it2.next();
            if (last1.top != current2.top || last1.bottom != current2.bottom || last1.height() != current2.height()
                    || last1.width() != current2.width()) {
                return false;
            }
            Rect scroll = this.scrollRect;
            // A rect counts when its top or bottom lies strictly inside the scroll rect; with a
            // scroll rect of 300..2200, a rect from 250 to 400 counts through its bottom.
            if ((last1.top > scroll.top && last1.top < scroll.bottom) || (last1.bottom < scroll.bottom && last1.bottom > scroll.top)) {
                hasContent = true;
            }
        }
        return hasContent;
    }

    /**
     * Static entry points for helpers holding the service; they forward to the private handlers.
     */
    public static void onExitWithoutSave(MultiScreenShotService service) {
        service.exitWithoutSave();
    }

    public static void onStopTouch(MultiScreenShotService service, boolean needSave) {
        service.handleStopTouch(needSave);
    }

    /**
     * Releases the working slices and nulls their fields; composedBitmap, the baselines and
     * prevComposeBitmap are kept for the final result or a later full release.
     */
    final synchronized void recycleComposeBitmaps() {
        ScreenshotLog.info(TAG, " recycleAllComposeBitmap !");
        BitmapHelper.recycleBitmap(this.currentBitmap);
        this.currentBitmap = null;
        BitmapHelper.recycleBitmap(this.previousBitmap);
        this.previousBitmap = null;
        BitmapHelper.recycleBitmap(this.lastComposeBitmap);
        this.lastComposeBitmap = null;
        BitmapHelper.recycleBitmap(this.analysisBitmap);
        this.analysisBitmap = null;
        BitmapHelper.recycleBitmap(this.lastAnalysisBitmap);
        this.lastAnalysisBitmap = null;
        BitmapHelper.recycleBitmap(this.lastCompareBitmap);
        this.lastCompareBitmap = null;
    }

    /**
     * Releases every bitmap without clearing the fields, so it runs only right before stopSelf or
     * during onDestroy.
     */
    private synchronized void recycleAllBitmaps() {
        BitmapHelper.recycleBitmap(this.composedBitmap);
        BitmapHelper.recycleBitmap(this.firstShotBitmap);
        BitmapHelper.recycleBitmap(this.lastComposeBitmap);
        BitmapHelper.recycleBitmap(this.prevComposeBitmap);
        BitmapHelper.recycleBitmap(this.currentBitmap);
        BitmapHelper.recycleBitmap(this.previousBitmap);
        BitmapHelper.recycleBitmap(this.analysisBitmap);
        BitmapHelper.recycleBitmap(this.lastAnalysisBitmap);
        BitmapHelper.recycleBitmap(this.lastCompareBitmap);
        BitmapHelper.recycleBitmap(this.tempCompareBitmap);
        BitmapHelper.recycleBitmap(this.topBitmap);
        BitmapHelper.recycleBitmap(this.bottomBitmapLeft);
        BitmapHelper.recycleBitmap(this.bottomBitmapRight);
        BitmapHelper.recycleBitmap(this.firstBitmap);
        BitmapHelper.recycleBitmap(this.secondBitmap);
        BitmapHelper.recycleBitmap(this.leftBitmap);
        BitmapHelper.recycleBitmap(this.rightBitmap);
    }

    /**
     * The flag is inverted into trimLastBitmaps' swipe-end argument; on failure only the previous
     * slice and its content strip are appended and false is returned.
     */
    final boolean trimBitmapsForCompose(boolean needFinalTrim) {
        if (!trimLastBitmaps(!needFinalTrim)) {
            appendBitmap(this.previousBitmap);
            appendBitmap(this.prevComposeBitmap);
            return false;
        }
        appendBitmap(this.previousBitmap);
        appendBitmap(this.currentBitmap);
        appendBitmap(this.lastComposeBitmap);
        return true;
    }

    /**
     * Instance form of postMessage.
     */
    private void sendMessage(int msg) {
        Message message = this.handler.obtainMessage(msg);
        this.handler.sendMessage(message);
    }

    /**
     * Rotation 0 or 2 expects portrait and 1 or 3 expects landscape, reversed when the fold
     * display mode is 7; a mismatch during a session marks it as not saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ScreenshotLog.info(TAG, LogBuilder.start("onConfigurationChanged new orientation:").append(newConfig.orientation).toString());
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        int orientation = newConfig.orientation;
        switch (this.displayConfig.getRotation()) {
            case 0:
            case 2:
                if (displayMode == 7 ? orientation == Configuration.ORIENTATION_PORTRAIT && this.captureState != 0 : orientation != Configuration.ORIENTATION_PORTRAIT && this.captureState != 0) {
                    exitWithoutSave();
                }
                LogBuilder.infoValue(new StringBuilder().append("rotation_0/180 dispaly_mode: ").append(displayMode).append(", orientation: "), newConfig.orientation, TAG);
                break;
            case 1:
            case 3:
                if (displayMode == 7 ? orientation != Configuration.ORIENTATION_PORTRAIT && this.captureState != 0 : orientation == Configuration.ORIENTATION_PORTRAIT && this.captureState != 0) {
                    exitWithoutSave();
                }
                LogBuilder.infoValue(new StringBuilder().append("rotation_90/270 dispaly_mode: ").append(displayMode).append("orientation: "), newConfig.orientation, TAG);
                break;
            default:
                break;
        }
        this.bitmapCache.refreshScreenMetrics();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Lite builds keep the default limit of 11000; others read it from resources and tablets use
     * 25000.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!ScreenshotUtils.EMUI_LITE) {
            this.maxScreenshotLength = getResources().getInteger(R.integer.max_screenshot);
            if (ScreenshotUtils.isTablet()) {
                this.maxScreenshotLength = 25000;
            }
        }
        ScreenshotLog.info(TAG, LogBuilder.start("onCreate max screenshot length is ").append(this.maxScreenshotLength).toString());
        ScreenshotApplication.getInstance().addFoldDisplayListener(this.sizeListener);
    }

    /**
     * Stores the connected service for the session; in skip-swipe mode accessibility nodes are
     * collected at once through ListPairCallback.
     */
    public void onServiceConnected(ViewAnalysisService service) {
        ScreenshotLog.warn(TAG, "onServiceConnected ViewAnalysisService");
        this.analysisService = service;
        if (this.taskTracker.isSkipSwipe()) {
            this.analysisService.collectAccessibilityNodes(new ListPairCallback(this));
        }
    }
}
