/*
 * One-shot pre-draw callback that reconciles the menu bar's measured height with the
 * editor_menu_bar_height dimension. When they differ, it stores the larger of the two in the
 * controller's menuBarHeight. If the bar sits in a LinearLayout, it also writes that height into
 * the bar's layout params so the bar is laid out again at that size.
 */
package com.huawei.screenshot.editor.controller;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotLog;

class BottomBarHeightListener implements ViewTreeObserver.OnPreDrawListener {
        final EditorUiController controller;
        final View view;

        BottomBarHeightListener(EditorUiController controller, View view) {
            this.controller = controller;
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {
            // Removed first so the check runs only for the first frame after registration.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            int height = view.getHeight();
            // A null context makes the expected height 0, so any measured height wins the
            // comparison below.
            int expectedHeight = controller.context == null ? 0 : controller.context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height);
            ScreenshotLog.info("EditorUiController", LogBuilder.start("getViewTreeObserver onPreDraw mBottomBarHeight:")
                    .append(controller.menuBarHeight).append(" height:").append(height).toString());
            if (height != expectedHeight) {
                // Example: measured 120 px against a 144 px dimension stores 144; measured 160 px
                // stores 160.
                controller.menuBarHeight = Math.max(height, expectedHeight);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // With other layout params no height is applied to the view, but menuBarHeight has
                // already been updated.
                if (!(lp instanceof LinearLayout.LayoutParams)) {
                    return true;
                }
                LinearLayout.LayoutParams menuBarLayoutParams = (LinearLayout.LayoutParams) lp;
                menuBarLayoutParams.height = controller.menuBarHeight;
                ScreenshotLog.info("EditorUiController",
                        LogBuilder.start("getViewTreeObserver onPreDraw update mBottomBarHeight:")
                                .append(controller.menuBarHeight).append(" height:").append(height).toString());
                view.setLayoutParams(menuBarLayoutParams);
            }
            // Returning true lets the current frame draw.
            return true;
        }
    }
