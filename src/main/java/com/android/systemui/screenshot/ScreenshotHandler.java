/*
 * Drives the screenshot lifecycle by running each message's action on the looper it is given,
 * reading and changing fields of the shared GlobalScreenshot object. Null messages and
 * unrecognised codes do nothing. Code 5 finishes the screenshot, code 6 hides the actions and then
 * removes the scale layout, and code 7 only removes the scale layout. Code 8 is the longest path:
 * it may save the capture, removes the screenshot layout, refreshes the preview and sends several
 * event reports. It then posts RemoveBigViewTask after 300 ms. Code 9 moves screen-reader focus
 * onto the stored focus view.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.splitscreen.GetScreenInfoException;
import com.android.systemui.screenshot.splitscreen.SplitScreenInfo;
import com.android.systemui.screenshot.splitscreen.SplitScreenState;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.BigDataReporter;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class ScreenshotHandler extends Handler {

    /**
     * Screenshot object whose layouts, actions, context and handler every branch reads or changes;
     * it is set once at construction.
     */
    final GlobalScreenshot mScreenshot;

    ScreenshotHandler(GlobalScreenshot globalScreenshot, Looper looper) {
        super(looper);
        this.mScreenshot = globalScreenshot;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null message is dropped without logging.
        if (msg != null) {
            LogBuilder.appendAndLog(LogBuilder.newBuilder("mHandler handleMessage:"), msg.what, "GlobalScreenshot");
            switch (msg.what) {
                case 5:
                    this.mScreenshot.finishScreenshot();
                    return;
                case 6:
                    // When the actions object was never created, hiding is skipped but the scale
                    // layout is still removed below.
                    ScreenshotActions screenshotActions = this.mScreenshot.mScreenshotActions;
                    if (screenshotActions != null) {
                        screenshotActions.hide();
                    }
                    // falls through to also remove the scale layout
                case 7:
                    // The cast requires the screenshot to be a GlobalScreenshot2; any other
                    // subclass throws ClassCastException here.
                    HwImageScaleLinearLayout hwImageScaleLinearLayout = this.mScreenshot.mImageScaleLayout;
                    ((GlobalScreenshot2) this.mScreenshot).removeView(hwImageScaleLinearLayout, 0);
                    return;
                case 8:
                    // A missing obj counts as "not drag-and-drop", so a bare code-8 message saves
                    // the capture. Any non-null obj must be a Boolean, or the cast below throws.
                    if (msg.obj == null) {
                        msg.obj = Boolean.FALSE;
                    }
                    boolean isDragAndDrop = ((Boolean) msg.obj).booleanValue();
                    ScreenshotLog.info("GlobalScreenshot", "isDragAndDrop: " + isDragAndDrop);
                    GlobalScreenshot globalScreenshot = this.mScreenshot;
                    // The actions field also acts as the saver. Saving is skipped when it is null
                    // or when the shot ended in drag-and-drop.
                    ScreenshotSaver screenshotSaver = globalScreenshot.mScreenshotActions;
                    if (screenshotSaver != null && !isDragAndDrop) {
                        screenshotSaver.saveScreenshot(globalScreenshot.getCapturedScreenshot());
                    }
                    ((GlobalScreenshot2) this.mScreenshot).removeView(this.mScreenshot.mScreenshotLayout, 1);
                    // The preview is refreshed only after the screenshot layout has been removed.
                    ScreenshotPreview.getInstance().update(this.mScreenshot.mPreviewData);
                    BdReporter.reportEvent(this.mScreenshot.mContext, 86);
                    String currentPackageName = ScreenshotUtil.getCurrentPackageName(this.mScreenshot.mContext);
                    long currentTimeMillis = System.currentTimeMillis();
                    Objects.requireNonNull(this.mScreenshot);
                    // For package "p" captured at time t, this yields
                    // "package:p,motion:2,logoType:0,actionTime:t".
                    String actionType = "package:" + currentPackageName + ",motion:2,logoType:0,actionTime:" + (currentTimeMillis - 0);
                    BdReporter.reportEventWithType(this.mScreenshot.mContext, 7901, actionType);
                    // The attach listener is given this handler so it can reach the same
                    // screenshot state.
                    this.mScreenshot.mScreenshotLayout.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeAttachListener(this));
                    try {
                        // Any GetScreenInfoException from building or querying split-screen info
                        // is only logged, so the delayed removal below still runs.
                        SplitScreenInfo splitScreenInfo = new SplitScreenInfo(this.mScreenshot.mContext);
                        SplitScreenState splitScreenState = splitScreenInfo.getSplitScreenMode().getSplitScreenState();
                        if (splitScreenState == null || this.mScreenshot.mButtonGroupView == null) {
                            ScreenshotLog.error("GlobalScreenshot", "spliteScreenDot, splitScreenMode or mButtonGroupView null");
                        } else {
                            boolean isTop = splitScreenState.isTop();
                            boolean isLeft = splitScreenState.isLeft();
                            boolean isBottom = splitScreenState.isBottom();
                            // The report is sent only when the screen is split with the capture in
                            // the top, left or bottom state.
                            if (isTop || isLeft || isBottom) {
                                Context context = this.mScreenshot.mContext;
                                int position = this.mScreenshot.mButtonGroupView.getSelectedMode();
                                int scene = this.mScreenshot.mButtonGroupView.computeCropMode(splitScreenInfo);
                                if (context == null) {
                                    ScreenshotLog.error("BigDataReport", "reportSpliteScreenShot params invalid.");
                                } else {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("SPLITE_SCREEN_POSITION", position);
                                        object.put("SPLITE_SCREEN_SCENE", scene);
                                        // The payload has the form
                                        // {"SPLITE_SCREEN_POSITION":position,"SPLITE_SCREEN_SCENE":scene}.
                                        // A JSON failure is only logged.
                                        BigDataReporter.reportEventJson(context, 51, object.toString());
                                    } catch (JSONException e) {
                                        ScreenshotLog.error("BigDataReport", "reportSpliteScreenShot invalid json !");
                                    }
                                }
                            }
                        }
                    } catch (GetScreenInfoException e) {
                        ScreenshotLog.error("GlobalScreenshot", "spliteScreenDot, GetScreenInfoException");
                    }
                    // The removal is posted on the screenshot's own handler, 300 ms after every
                    // earlier step of this branch has run.
                    this.mScreenshot.mHandler.postDelayed(new RemoveBigViewTask(this), 300);
                    return;
                case 9:
                    // Without a focus view nothing happens. Otherwise the view is made
                    // screen-reader focusable and receives a hover-enter event.
                    View view = this.mScreenshot.mFocusView;
                    Objects.requireNonNull(this.mScreenshot);
                    if (view == null) {
                        return;
                    }
                    view.setScreenReaderFocusable(true);
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    return;
                case 11:
                    this.mScreenshot.mContext.getResources().getString(R.string.recommend_animation_up_screenshot);
                    this.mScreenshot.mContext.getResources().getString(R.string.recommend_animation_down);
                    Objects.requireNonNull((GlobalScreenshot2) this.mScreenshot);
                    return;
                // Codes not listed, such as 10, are ignored.
                default:
                    return;
            }
        }
    }
}
