/*
 * Starts a global drag-and-drop of the screenshot URI when the float view's root is long-pressed,
 * so other apps can receive the image. DragListener then handles the events of that drag.
 */
package com.huawei.smartshot.floatmode;

import android.content.ClipData;
import android.view.View;

import com.huawei.screenshot.utils.ScreenshotLog;

class LongClickListener implements View.OnLongClickListener {
    final FloatView floatView;

    LongClickListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed when no image is set, while the
        // slide-out runs, or when there is no context.
        if (floatView.mImageUri == null) {
            ScreenshotLog.info(FloatView.TAG, "onLongClick image uri is invalid");
            return false;
        }
        if (!floatView.mIsDragMode) {
            ScreenshotLog.info(FloatView.TAG, "onLongClick not in drag mode.");
            return false;
        }
        if (floatView.mContext == null) {
            return false;
        }
        // Builds a clip whose single item is the image URI, typed as image/png.
        ClipData dragData = ClipData.newUri(floatView.mContext.getContentResolver(), "image/png",
                floatView.mImageUri);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(floatView.mRootView);
        // The global flags let the drag reach other apps' windows and grant the receiving app read
        // and write access to the URI.
        floatView.mRootView
            .startDragAndDrop(dragData, shadow, null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ | View.DRAG_FLAG_GLOBAL_URI_WRITE);
        return true;
    }
}
