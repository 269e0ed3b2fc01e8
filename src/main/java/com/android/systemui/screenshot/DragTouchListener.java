/*
 * Handles touches on the floating screenshot thumbnail window. A hold of half a second without
 * moving plays a scale pulse and caches split data, vertical or sideways moves shift the window,
 * and the release is a click that opens the editor, a spring back, or a swipe that removes the
 * window. onTouch records the down point and locks a move mode, and ACTION_UP passes the last
 * positions to setActionAnimation. The static helpers startDrag, syncCropRects and cropBitmap read
 * this listener's fields and the shared GlobalScreenshot2, whose window params, handler and flags
 * both sides change.
 */
package com.android.systemui.screenshot;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.app.ActivityManagerEx;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.Locale;

class DragTouchListener implements View.OnTouchListener {
    /**
     * Nanoseconds, compared against System.nanoTime() deltas: 500,000,000 ns is half a second.
     */
    private static final long LONG_PRESS_TIME_THRESHOLD = 500000000;
    /**
     * Pixel tolerance in raw screen coordinates: a long press must stay within 10 px of the down
     * point on each axis.
     */
    private static final float MAX_MOVE_NUM = 10.0F;
    /**
     * Minimum horizontal travel in px from the down point for a side swipe to remove the window on
     * release; side swipes of more than 3 px and less than this spring back.
     */
    private static final float MAX_MOVING_SIDEBAR_NUM = 200.0F;
    /**
     * Vertical travel above 15 px on release makes a bottom-bar move spring back instead of
     * counting as a click.
     */
    private static final int MAX_SCROLL_LENGTH = 15;
    private static final int MOVE_MODE_BOTTOM_BAR = 1;
    private static final int MOVE_MODE_NONE = -1;
    private static final int MOVE_MODE_SIDE_BAR = 2;
    /**
     * Clip and shadow rectangles copied from the snapshot view by syncCropRects; cropRect must be
     * set before cropBitmap reads its size.
     */
    RectF cropRect;
    RectF displayRect;
    /**
     * Set true only when a long press finds split data, and false when it finds none.
     */
    boolean dragStarted;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * splitData and isSplitScreen cache the split data found on a long press; isSplitScreen stays
     * true until startDrag clears it, so later long presses reuse the first result.
     */
    private SaveImageData splitData;
    private boolean isSplitScreen;
    /**
     * Raw position of the previous ACTION_MOVE, so each move works on per-event deltas; on release
     * they hold the last position the move branch saw.
     */
    private float lastX;
    private float lastY;
    /**
     * Axis the gesture has locked to; reset to MOVE_MODE_NONE on each ACTION_DOWN, and once one
     * mode is set the other branch in ACTION_MOVE no longer runs.
     */
    private int moveMode;
    final GlobalScreenshot2 screenshot;

    DragTouchListener(GlobalScreenshot2 screenshot, View.OnDragListener listener) {
        this.screenshot = screenshot;
        moveMode = MOVE_MODE_NONE;
        dragStarted = false;
    }

    /**
     * Refreshes both rects from the current snapshot view; with no snapshot view the earlier
     * values, which start as null, are kept.
     */
    static void syncCropRects(DragTouchListener touchListener) {
        if (touchListener.screenshot.mButtonGroupView.getSnapshotView() != null) {
            touchListener.cropRect = touchListener.screenshot.mButtonGroupView.getSnapshotView().getClipRect();
            touchListener.displayRect = touchListener.screenshot.mButtonGroupView.getSnapshotView().getShadowRect();
        }
    }

    /**
     * Scales the bitmap to the size of cropRect and rounds its corners by radius. Example: a
     * 1080x2400 bitmap with a 270x600 cropRect gets a scale of 0.25 on both axes and comes out
     * 270x600. Returns null for a null bitmap or when createBitmap rejects its arguments.
     */
    static Bitmap cropBitmap(DragTouchListener dragTouchListener, Bitmap preBitmap, float radius) {
        if (preBitmap == null) {
            ScreenshotLog.error("HwGlobalScreenshot", "cropBitmap: bitmap is null");
            return null;
        }
        Matrix matrix = new Matrix();
        // A zero width or height would make the float division give an infinite scale, so a fixed
        // quarter scale is used instead.
        if (preBitmap.getWidth() == 0 || preBitmap.getHeight() == 0) {
            matrix.setScale(0.25F, 0.25F);
        } else {
            float xScale = dragTouchListener.cropRect.width() / preBitmap.getWidth();
            float yScale = dragTouchListener.cropRect.height() / preBitmap.getHeight();
            matrix.setScale(xScale, yScale);
        }
        try {
            return GlobalScreenshot.roundCorners(Bitmap.createBitmap(preBitmap, 0, 0,
                    preBitmap.getWidth(), preBitmap.getHeight(), matrix, false), radius);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("HwGlobalScreenshot", "cropBitmap: create bitmap failed.");
            return null;
        }
    }

    /**
     * Starts a global drag of the saved image, then removes the screenshot window. isSplitData
     * chooses the URI and the shadow: the split data cached by a long press with a preview shadow,
     * or the actions' URI with a shadow drawn from view. Without a URI nothing happens.
     */
    static void startDrag(DragTouchListener dragTouchListener, View view,
                          MotionEvent event, boolean isSplitData) {
        Uri uri;
        if (!isSplitData) {
            uri = dragTouchListener.screenshot.mScreenshotActions.getUri();
        } else {
            uri = dragTouchListener.splitData.imageUri;
        }
        if (uri == null) {
            ScreenshotLog.warn("HwGlobalScreenshot", "image uri is null, return");
            return;
        }
        String clipLabel = "full_screen_shot";
        // Snapshot mode 0 labels the clip as full screen; any other mode labels it as split.
        if (dragTouchListener.screenshot.mButtonGroupView.getSnapshotMode() != 0) {
            clipLabel = "split_screen_shot";
        }
        ClipData clipData = ClipData.newUri(
                dragTouchListener.screenshot.mContext.getContentResolver(), clipLabel, uri);
        View.DragShadowBuilder shadowBuilder = null;
        if (!(view == null || event == null)) {
            if (isSplitData) {
                ScreenshotLog.info("HwGlobalScreenshot", LogBuilder.newBuilder("buildDragShadow not CropMode.DEFAULT, mode: ").append(dragTouchListener.screenshot.mButtonGroupView.getSnapshotMode()).toString());
                shadowBuilder = new PreviewDragShadowBuilder(dragTouchListener, event);
            } else {
                ScreenshotLog.info("HwGlobalScreenshot", "buildDragShadow CropMode.DEFAULT");
                shadowBuilder = new ViewDragShadowBuilder(dragTouchListener, view, view, event);
            }
        }
        // Clearing the flag makes the next long press fetch split data again.
        dragTouchListener.isSplitScreen = false;
        // The drag may leave this window, and receivers get read access to the URI.
        view.startDragAndDrop(clipData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        // Only an attached layout is removed; a failure in updateViewLayout or removeView is
        // logged and otherwise ignored.
        if (dragTouchListener.screenshot.mScreenshotLayout != null
                && dragTouchListener.screenshot.mScreenshotLayout.isAttachedToWindow()) {
            ScreenshotLog.info("HwGlobalScreenshot", "dragAndDrop remove with default animation");
            // The current window animation is saved in mSavedWindowAnimations and zeroed before removal, so
            // the custom exit style is not played.
            dragTouchListener.screenshot.mSavedWindowAnimations = dragTouchListener.screenshot.mWindowLayoutParams.windowAnimations;
            dragTouchListener.screenshot.mWindowLayoutParams.windowAnimations = 0;
            try {
                dragTouchListener.screenshot.mWindowManager.updateViewLayout(dragTouchListener.screenshot.mScreenshotLayout,
                        dragTouchListener.screenshot.mWindowLayoutParams);
                dragTouchListener.screenshot.mWindowManager.removeView(dragTouchListener.screenshot.mScreenshotLayout);
            } catch (Exception e) {
                ScreenshotLog.warn("HwGlobalScreenshot",
                        LogBuilder.appendError(e, LogBuilder.newBuilder("removeView exception ")));
            }
        }
    }

    @Override
    public boolean onTouch(View root, MotionEvent motionEvent) {
        int moveFlag;
        float curX;
        float curY;
        float yMove;
        if (root == null || motionEvent == null) {
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // nanoTime is monotonic, so wall-clock changes do not affect the long-press
                // duration.
                downTime = System.nanoTime();
                moveMode = MOVE_MODE_NONE;
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                lastX = downX;
                lastY = downY;
                // Cancels a pending message code 8, such as the one ACTION_CANCEL or
                // setActionAnimation posts, while a new touch is in progress.
                screenshot.mHandler.removeMessages(8);
                return false;
            case MotionEvent.ACTION_UP: {
                // A detached layout ignores the release, so no click or swipe handling runs after
                // the window is gone.
                if (!screenshot.mScreenshotLayout.isAttachedToWindow()) {
                    return true;
                }
                setActionAnimation();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                int currentUser = ActivityManagerEx.getCurrentUser();
                boolean isDragAllowedUser = false;
                // Long-press drag is offered only to user 0, and only when the screenshot is not
                // marked as a secondary user.
                if (currentUser == 0 && !screenshot.mIsSecondaryUser) {
                    isDragAllowedUser = true;
                }
                // mIsAnimating allows one pulse at a time: while it is true the else-if below
                // returns before any window move.
                if (isDragAllowedUser && !screenshot.mIsAnimating && isLongPressAction(motionEvent)) {
                    ScreenshotLog.info("HwGlobalScreenshot", "this is long press");
                    // Split data is queried only while isSplitScreen is false; a hit sets both
                    // flags and binds the data to the actions.
                    if (!isSplitScreen) {
                        splitData = screenshot.getSplitData();
                        if (splitData != null) {
                            ScreenshotLog.info("HwGlobalScreenshot", "is split Screen");
                            isSplitScreen = true;
                            dragStarted = true;
                            screenshot.mScreenshotActions.bindSplitData(splitData);
                        } else {
                            isSplitScreen = false;
                            dragStarted = false;
                        }
                    }
                    // Scale pulse from 1.0 to 0.8 and, through one reversed repeat, back to 1.0:
                    // 350 ms each way, 700 ms in all.
                    ValueAnimator valueAnimatorOfFloat = ObjectAnimator.ofFloat(1.0F, 0.8F);
                    valueAnimatorOfFloat.setRepeatCount(1);
                    valueAnimatorOfFloat.setRepeatMode(ValueAnimator.REVERSE);
                    valueAnimatorOfFloat.setDuration(350L);
                    valueAnimatorOfFloat.addListener(new ScrollShotController(this, root, motionEvent));
                    valueAnimatorOfFloat.addUpdateListener(new ScaleAnimatorListener(this, root));
                    valueAnimatorOfFloat.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimatorOfFloat.start();
                    screenshot.mIsAnimating = true;
                } else if (screenshot.mIsAnimating) {
                    return false;
                } else {
                    curX = motionEvent.getRawX();
                    curY = motionEvent.getRawY();
                    yMove = curY - lastY;
                    if (yMove <= MAX_MOVE_NUM && yMove >= -MAX_MOVE_NUM) {
                        ScreenshotLog.verbose("HwGlobalScreenshot", "distance is too short, ignore");
                    }
                    // Vertical move, tried unless the gesture is already a side move. It needs a
                    // provisioned device, more vertical than horizontal travel, and a window y at
                    // or below the centered position.
                    if (moveMode != 2) {
                        moveFlag = 0;
                        if (!screenshot.mIsProvisioned) {
                            ScreenshotLog.info("HwGlobalScreenshot", "mIsProvisioned false ");
                        } else if (Math.abs(curX - lastX) >= Math.abs(curY - lastY)) {
                            ScreenshotLog.info("HwGlobalScreenshot", "slide Fling X, curX-lastX>=curY-lastY, Y stand still");
                        } else if (screenshot.mWindowLayoutParams.y
                                >= DisplayUtils.getCachedScreenHeight() / 2 - screenshot.mScreenshotLayout.getHeight() / 2) {
                            // Example: a 2400 px tall screen with a 400 px tall layout gives a
                            // limit of 1000, so a window at y 1200 may move and one at y 900 may
                            // not.
                            moveFlag = 1;
                        } else {
                            ScreenshotLog.info("HwGlobalScreenshot", "reach Top limit Y");
                        }
                        if (moveFlag == 1) {
                            moveMode = MOVE_MODE_BOTTOM_BAR;
                            // The window follows a tenth of the finger travel: a 50 px downward
                            // step adds 5 to y.
                            screenshot.mWindowLayoutParams.y = (int) (screenshot.mWindowLayoutParams.y
                                    + (curY - lastY) * 0.1f);
                            screenshot.mWindowManager.updateViewLayout(screenshot.mScreenshotLayout, screenshot.mWindowLayoutParams);
                        }
                    }
                    // Side move, tried unless the gesture is already a bottom-bar move; equal
                    // travel counts as vertical and blocks it. Because the vertical branch runs
                    // first, the first event that qualifies for either mode decides the mode for
                    // the rest of the gesture.
                    if (moveMode != 1) {
                        moveFlag = 1;
                        if (Math.abs(curX - lastX) <= Math.abs(curY - lastY)) {
                            ScreenshotLog.info("HwGlobalScreenshot", "slide Fling Y, curX-lastX<=curY-lastY");
                            moveFlag = 0;
                        } else {
                            // Stop the side slide once the window has passed the horizontal center
                            int limitX = DisplayUtils.getCachedScreenWidth() / 2 - screenshot.mScreenshotLayout.getWidth() / 2;
                            int x = screenshot.mWindowLayoutParams.x;
                            // mIsRightSide decides how crossing the limit is measured: on the
                            // right side x falling to the limit stops the slide, otherwise x
                            // rising to it does.
                            if (screenshot.mIsRightSide ? x <= limitX : x >= limitX) {
                                moveFlag = 0;
                            }
                        }
                        if (moveFlag == 1) {
                            moveMode = MOVE_MODE_SIDE_BAR;
                            // A side step moves the window by 30% of the finger travel: 100 px to
                            // the right adds 30 to x.
                            screenshot.mWindowLayoutParams.x = (int) (screenshot.mWindowLayoutParams.x
                                    + (curX - lastX) * 0.3f);
                            screenshot.mWindowManager.updateViewLayout(screenshot.mScreenshotLayout, screenshot.mWindowLayoutParams);
                        }
                    }
                    // Updated only on this branch, so a long-press event leaves the previous
                    // position in place.
                    lastX = curX;
                    lastY = curY;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // On cancel, message code 8 with obj true is posted after mDismissDelay; a later
                // ACTION_DOWN removes it.
                Message clearMessage = new Message();
                clearMessage.what = 8;
                clearMessage.obj = true;
                screenshot.mHandler.sendMessageDelayed(clearMessage,
                        screenshot.mDismissDelay);
                ScreenshotLog.info("HwGlobalScreenshot", "updateViewLayout ACTION_CANCEL");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True when the pointer has stayed within 10 px of the down point on both axes for at least
     * half a second and the device is not a car. Example: down at (100, 200) and a move at (106,
     * 195) 0.6 s later passes; the same move at 0.4 s, or a move to (115, 200), does not.
     */
    private boolean isLongPressAction(MotionEvent ev) {
        float distance = MAX_MOVE_NUM;
        return Math.abs(ev.getRawX() - downX) <= distance && Math.abs(ev.getRawY() - downY) <= distance && System.nanoTime() - downTime >= LONG_PRESS_TIME_THRESHOLD && !DeviceTypeUtils.isCar();
    }

    /**
     * Decides what a release means from moveMode and the travel since ACTION_DOWN. No move, a
     * bottom-bar move of up to 15 px, or a side move of up to 3 px is a click; a side swipe of 200
     * px or more removes the window; other moves spring back to mBaseX or mBaseY. In side mode, a
     * click that is not allowed also takes the removal branch.
     */
    private void setActionAnimation() {
        float xMove;
        float yMove;
        LogBuilder.logWithInt(LogBuilder.newBuilder("setActionAnimation mTranslation="), moveMode, "HwGlobalScreenshot");
        boolean done = false;
        if (moveMode != 2 && moveMode != 1) {
            done = true;
            ScreenshotLog.info("HwGlobalScreenshot", "setActionAnimation no move do click");
        }
        if (moveMode == MOVE_MODE_SIDE_BAR) {
            // Example: down at x 500 and a last x of 260 give 240, which is at least 200, so done
            // stays false and the window is removed; 120 springs back and 2 counts as a click.
            xMove = Math.abs(downX - lastX);
                if (xMove <= 3) {
                    done = true;
                } else {
                    if (xMove < MAX_MOVING_SIDEBAR_NUM) {
                        ScreenshotLog.info("HwGlobalScreenshot",
                                LogBuilder.newBuilder("setActionAnimation invalid x move do bounce back, mDownPosX=").append(downX)
                                .append(", mCurPosX=").append(lastX).append(", x_range=").append((int) MAX_MOVING_SIDEBAR_NUM)
                                .toString());
                        animateBack(screenshot.mWindowLayoutParams.x, screenshot.mBaseX,
                                "x");
                        return;
                    } else {
                        ScreenshotLog.info("HwGlobalScreenshot", "slide to remove view");
                    }
                }
            }
        if (moveMode == MOVE_MODE_BOTTOM_BAR) {
            yMove = Math.abs(downY - lastY);
            // The travel is truncated before the comparison: 15.9 px still counts as a click and
            // 16 px springs back.
            if ((int) yMove > MAX_SCROLL_LENGTH) {
                ScreenshotLog.info("HwGlobalScreenshot",
                        LogBuilder.newBuilder("setActionAnimation invalid y move do click, mDownPosY=").append(downY).append(", mCurPosY=").append(lastY).append(", y_range=").append(MAX_SCROLL_LENGTH).toString());
                animateBack(screenshot.mWindowLayoutParams.y, screenshot.mBaseY, "y");
                return;
            }
            done = true;
        }
        if (!done || !ScreenshotUtil.isClickAllowed()) {
            // Side mode reaches here after a long swipe, or after a tiny one when clicks are not
            // allowed; either way the window is removed.
            if (moveMode == MOVE_MODE_SIDE_BAR) {
                done = false;
                if (screenshot.mSnapshotView != null) {
                    boolean isRtl;
                    String language = Locale.getDefault().getLanguage();

                    // String.contains on the language code, so any code containing one of these
                    // letter pairs matches.
                    if (language.contains("ar") || language.contains("fa") || language.contains("iw")) {
                        isRtl = true;
                    } else {
                        isRtl = false;
                    }

                    // Right-to-left locales swap the swipe direction
                    if (isRtl || language.contains("ug") || language.contains("ur")) {
                        done = true;
                    }
                }
                // Here mIsMirroredSwipe carries the direction flag. It is true for the locales listed
                // above, and only when shotInfo exists.
                screenshot.mIsMirroredSwipe = done;
                BdReporter.reportEventWithType(screenshot.mContext, 7901,
                        "package:" + ScreenshotUtil.getCurrentPackageName(screenshot.mContext) + ",motion:3,logoType:0,actionTime:" + (System.currentTimeMillis() - 0));
                String direction = "";

                // downX greater than lastX means the finger ended to the left of where it went
                // down. The branches that set a long-swipe window style also restore y to mBaseY
                // and apply both through updateViewLayout before removeView.
                if (downX > lastX) {
                    if (screenshot.mIsMirroredSwipe) {
                        screenshot.mWindowLayoutParams.y = screenshot.mBaseY;
                        screenshot.mWindowLayoutParams.windowAnimations = R.style.Anim_ScreenShotLongLeft;
                        screenshot.mWindowManager.updateViewLayout(screenshot.mScreenshotLayout, screenshot.mWindowLayoutParams);
                        ScreenshotLog.info("HwGlobalScreenshot", "orientationMove right removeView");
                        direction = "REMOVE_DIRECTION:right";
                    } else {
                        ScreenshotLog.info("HwGlobalScreenshot", "orientationMove left removeView");
                        direction = "REMOVE_DIRECTION:left";
                    }
                } else if (screenshot.mIsMirroredSwipe) {
                    ScreenshotLog.info("HwGlobalScreenshot", "orientationMove left removeView");
                    direction = "REMOVE_DIRECTION:left";
                } else {
                    screenshot.mWindowLayoutParams.y = screenshot.mBaseY;
                    screenshot.mWindowLayoutParams.windowAnimations = R.style.Anim_ScreenShotLongRight;
                    screenshot.mWindowManager.updateViewLayout(screenshot.mScreenshotLayout, screenshot.mWindowLayoutParams);
                    ScreenshotLog.info("HwGlobalScreenshot", "orientationMove right removeView");
                    direction = "REMOVE_DIRECTION:right";
                }
                if (screenshot.mScreenshotActions != null) {
                    // Binds whatever getSplitData returns now, which can differ from the value a
                    // long press cached.
                    screenshot.mScreenshotActions.bindSplitData(screenshot.getSplitData());
                }
                screenshot.removeView(screenshot.mScreenshotLayout, 1);
                ScreenshotPreview.getInstance().ignoreSelf(screenshot.mPreviewKey);
                BdReporter.reportEventWithType(screenshot.mContext, 85, direction);
                return;
            }
            // Other modes reach here when the release was not a click or clicks are not allowed;
            // they only reschedule message code 8 after mDismissDelay.
            screenshot.mHandler.sendEmptyMessageDelayed(8, screenshot.mDismissDelay);
            return;
        }
        // Click handling needs a provisioned device; otherwise it falls through to the
        // rescheduling at the end.
        if (screenshot.mIsProvisioned) {
            // A pending page animation drops the click without rescheduling message code 8.
            if (ScreenshotAnimator.getInstance().isAnimationPending()) {
                ScreenshotLog.info("HwGlobalScreenshot", "solveClickEvent in page jumping");
                return;
            }
            // With no pending action the click opens the photo editor: message code 8 is removed,
            // the click is reported, and the editor bounds, mode and scroll-button state are
            // copied into editorParams before the launch. Without actions or a saved URI it falls
            // through and reschedules message code 8.
            if (screenshot.mButtonGroupView == null || screenshot.mButtonGroupView.getPendingAction() == null) {
                screenshot.mHandler.removeMessages(8);
                BdReporter.reportEvent(screenshot.mContext, 82);
                BdReporter.reportEventWithType(screenshot.mContext, 7901,
                        "package:" + ScreenshotUtil.getCurrentPackageName(screenshot.mContext)
                                + ",motion:3,logoType:0,actionTime:" + (System.currentTimeMillis() - 0));
                if (screenshot.mScreenshotActions == null || screenshot.mSaveTask.saveData.imageUri == null) {
                    ScreenshotLog.info("HwGlobalScreenshot", "solveClickEvent start photo editor failed.");
                } else {
                    ScreenshotLog.info("HwGlobalScreenshot", "solveClickEvent start photo editor first.");
                    screenshot.mSaveTask.saveData.editorParams.setBounds(screenshot.mSnapshotView.getScreenRect());
                    if (screenshot.mButtonGroupView != null) {
                        screenshot.mSaveTask.saveData.editorParams
                                .setDuration(screenshot.mButtonGroupView.getSelectedMode());
                    }
                    screenshot.mSaveTask.saveData.editorParams.setEnabled(screenshot.mScrollButton.isEnabled());
                    ScreenshotAnimator.getInstance().setCachedBitmap(screenshot.mScreenBitmap);
                    HwScreenshotUtil.enterEditorActivity(screenshot.mSaveTask.saveData.imageUri,
                            screenshot.mSaveTask.isSaved(), screenshot.mSaveTask.saveData.editorParams, screenshot.mPhotoEditorCallback,
                            screenshot.mSaveTask.saveData.editorExtra);
                    return;
                }
            } else {
                // A pending action is dispatched asynchronously instead of opening the editor.
                screenshot.handleActionClickAsync(1, 82, "");
                return;
            }
        }
        screenshot.mHandler.sendEmptyMessageDelayed(8, screenshot.mDismissDelay);
    }

    /**
     * Springs the window from startPos back to endPos over 300 ms with deceleration; messageKey
     * names the axis, "x" or "y", and goes to SlideUpdateListener with the window params. A layout
     * whose params are not WindowManager params stays where it is.
     */
    private void animateBack(int startPos, int endPos, String messageKey) {
        if (!(screenshot.mScreenshotLayout.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimatorOfFloat.setDuration(300L);
        valueAnimatorOfFloat.setInterpolator(new DecelerateInterpolator());
        valueAnimatorOfFloat.addListener(new ScreenConfig(this));
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) screenshot.mScreenshotLayout.getLayoutParams();
        valueAnimatorOfFloat.addUpdateListener(new SlideUpdateListener(this,
                valueAnimatorOfFloat, startPos, endPos, messageKey, layoutParams));
        valueAnimatorOfFloat.start();
    }
}
