package com.android.systemui.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * A choice in the chooser: 0 takes a screenshot of the whole screen once the chooser is gone, 1
 * opens the partial (shape) screenshot, 2 starts a scrolling screenshot. The chooser closes.
 */
final class ShotItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Time for the chooser to leave the screen before the capture.
     */
    private static final long CAPTURE_DELAY_MS = 300L;
    private final ShotSelectDialog dialog;

    ShotItemClickListener(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= dialog.mScreenShotItems.size()) {
            return;
        }
        int item = (Integer) dialog.mScreenShotItems.get(position);
        BdReporter.reportEventWithType(dialog.mContext, 92, "SHOT_TYPE:" + item);
        if (dialog.mMessageHandler != null) {
            dialog.mMessageHandler.sendEmptyMessage(1);
        }
        if (item == 0) {
            ShotSelectDialog.takeScreenshot(dialog, System.currentTimeMillis() + CAPTURE_DELAY_MS);
        } else if (item == 1) {
            Intent intent = new Intent("com.huawei.smartshot.CropActivity");
            intent.setPackage(HwScreenshotUtil.isPackageInstalled(dialog, "com.huawei.smartshot")
                    ? "com.huawei.smartshot" : "com.huawei.HwMultiScreenShot");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                dialog.mAppContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ScreenshotLog.errorWithThrowable("ShotSelectDialog", "start partial screenshot failed", e);
            }
        } else if (item == 2) {
            HwScreenshotUtil.startScrollScreenshotService(dialog.mAppContext, null, false);
        }
        dialog.mDismissRunnable.run();
    }
}
