package com.android.systemui.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

/**
 * A choice in the chooser: 0 takes a screenshot of the whole screen once the chooser is gone, 1
 * hands the screen, once the chooser is gone, to the partial (shape) screenshot, 2 starts a
 * scrolling screenshot. The chooser closes.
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
            String pkg = HwScreenshotUtil.isPackageInstalled(dialog, "com.huawei.smartshot")
                    ? "com.huawei.smartshot" : "com.huawei.HwMultiScreenShot";
            Context context = dialog.mAppContext;
            dialog.mHandler.postDelayed(() -> startPartialScreenshot(context, pkg), CAPTURE_DELAY_MS);
        } else if (item == 2) {
            HwScreenshotUtil.startScrollScreenshotService(dialog.mAppContext, null, false);
        }
        dialog.mDismissRunnable.run();
    }

    /**
     * Captures the screen and hands it to the shape crop as a bitmap binder, with the package of
     * the app on screen.
     */
    private static void startPartialScreenshot(Context context, String pkg) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        Bitmap screen = SurfaceControlEx.screenshotHW(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels),
                metrics.widthPixels, metrics.heightPixels, DisplayUtils.getDisplayRotation());
        if (screen == null) {
            HwScreenshotUtil.showScreenshotFailTips(context, R.string.screenshot_fail_tips);
            return;
        }
        Bundle extras = new Bundle();
        extras.putBinder("com.android.systemui.screenshot.bitmap", new BitmapHolder(screen));
        extras.putString("com.android.systemui.screenshot.packagename", ScreenshotUtil.getCurrentPackageName(context));
        Intent intent = new Intent("com.huawei.smartshot.CropActivity").setPackage(pkg).putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ScreenshotLog.errorWithThrowable("ShotSelectDialog", "start partial screenshot failed", e);
        }
    }
}
