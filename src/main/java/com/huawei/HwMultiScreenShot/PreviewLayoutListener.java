/*
 * Runs after the preview list is laid out: it refreshes the adapter, then smoothly scrolls the
 * photo list to a starting offset derived from the screen width, the activity's padding ratio and
 * the ratio of scroll mode to capture mode.
 */
package com.huawei.HwMultiScreenShot;

import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.ScreenshotLog;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PreviewActivity activity;

    PreviewLayoutListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    public void onGlobalLayout() {

        ScreenshotLog.info("PreviewActivity", "PreviewActivity -> onGlobalLayout");
        // Unregistering first makes this run only once; later layout passes would otherwise repeat
        // the refresh and the scroll.
        activity.photoListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.previewAdapter.notifyDataSetChanged();

        float screenWidth = activity.getScreenshotData().getScreenWidth();

        // 初始位置，上下间隔距离
        float distance = (1.0F - activity.paddingRatio) * screenWidth;
        int topPosition = (int) distance / 2;
        int bottomPosition = (int) (screenWidth * activity.paddingRatio) + topPosition;

        int scrollMode = activity.getScreenshotData().getScrollMode();
        int captureMode = activity.getScreenshotData().getCaptureMode();

        int initialScrollY = 0;
        if (captureMode > 0) {
            // Example: width 1000 and ratio 0.8 give top 100 and bottom 900, so scrollMode 1 with
            // captureMode 2 scrolls by -400; a captureMode of 0 or less leaves the offset at 0.
            initialScrollY = (topPosition - bottomPosition) * scrollMode / captureMode;
        }
        activity.photoListView.smoothScrollBy(initialScrollY, activity.preBitmaps.size() * 700);
    }
}
