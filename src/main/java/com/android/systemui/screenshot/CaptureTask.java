package com.android.systemui.screenshot;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotTask;
import com.android.systemui.screenshot.view.ScreenshotLayoutHelper;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

/**
 * Captures the screen rectangle on the task thread, then on the main thread builds the preview,
 * sets the split-screen selector up, shows the intro animation into the thumbnail, plays the shutter sound and stores the picture.
 * The finisher runs when the thumbnail is shown, or at once when the capture fails.
 */
final class CaptureTask extends ScreenshotTask {
    private static final String TAG = "GlobalScreenshot";
    private final GlobalScreenshot2 owner;
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final Runnable finisher;

    CaptureTask(GlobalScreenshot2 owner, int left, int top, int width, int height, Runnable finisher) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.finisher = finisher;
    }

    @Override
    public boolean canRun() {
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = SurfaceControlEx.screenshotHW(new Rect(left, top, left + width, top + height), width, height,
                    DisplayUtils.getDisplayRotation());
        }
        if (bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.error(TAG, "capture failed " + width + "x" + height);
            GlobalScreenshot.updateStatus(owner.mContext, 3);
            HwScreenshotUtil.showScreenshotFailTips(owner.mContext, R.string.screenshot_fail_tips);
            finisher.run();
            return false;
        }
        owner.mScreenBitmap = bitmap;
        return true;
    }

    @Override
    public void execute() {
        owner.mIsNeedGuideAnimation = owner.setupPreview();
        owner.mButtonGroupView.setCropMode();
        ScreenshotLayoutHelper.getInstance().setupWindowParams(owner.mContext, owner.mWindowLayoutParams,
                owner.mScreenBitmap, 1, owner.mIsSmallLayout);
        owner.showScreenshotAnimation(finisher);
        ScreenshotHandler.postToSubThread(() -> GlobalScreenshot2.playSound(owner));
        owner.mSaveTask.start();
        owner.saveLiteBitmap();
    }
}
