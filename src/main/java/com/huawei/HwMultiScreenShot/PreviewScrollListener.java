/*
 * Hides the preview activity's action bar as soon as the user starts dragging the photo list; the
 * other scroll states do nothing except log an unknown one.
 */
package com.huawei.HwMultiScreenShot;

import android.widget.AbsListView;

import com.huawei.screenshot.utils.ScreenshotLog;

class PreviewScrollListener implements AbsListView.OnScrollListener {

    final PreviewActivity activity;

    PreviewScrollListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case 0:
                return;
            case 1:
                // State 1 is AbsListView's touch-scroll state; the flag is flipped after hiding so
                // later drags skip this block, and the options menu is invalidated so it is
                // rebuilt.
                if (activity.actionBarVisible) {
                    activity.invalidateOptionsMenu();
                    activity.getActionBar().hide();
                    activity.actionBarVisible = !activity.actionBarVisible;
                }
                return;
            case 2:
                return;
            default:
                ScreenshotLog.info("PreviewActivity", "scroll default status");
                return;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
