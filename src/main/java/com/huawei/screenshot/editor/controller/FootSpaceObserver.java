/*
 * One-shot global-layout callback that checks whether the display rotation or the navigation-bar
 * visibility has changed since the controller last recorded them. On a change it refreshes the
 * controller's bottom round corners and stores the new rotation and visibility. Whether or not
 * anything changed, it then passes the watched view group to the supplied consumer and logs the
 * static controls height.
 */
package com.huawei.screenshot.editor.controller;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.function.Consumer;

class FootSpaceObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        final EditorUiController controller;
        final ViewTreeObserver observer;
        final Consumer consumer;
        final ViewGroup group;

        FootSpaceObserver(EditorUiController controller, ViewTreeObserver observer, Consumer consumer, ViewGroup group) {
            this.controller = controller;
            this.observer = observer;
            this.consumer = consumer;
            this.group = group;
        }

        @Override
        public void onGlobalLayout() {
            // The observer captured at registration may no longer be alive, and removing a
            // listener from a dead ViewTreeObserver throws IllegalStateException, so liveness is
            // checked first.
            if(observer.isAlive())
                observer.removeGlobalOnLayoutListener(this);
            int rotation = DisplayHelper.getDisplayRotation(controller.context);
            final boolean isNavBarShowing = DisplayHelper.isNavBarShowing(controller.context);
            if (rotation != controller.lastRotation || isNavBarShowing != controller.isNavBarShowing) {
                // Corners are refreshed before the new values are stored, so
                // updateBottomRoundCorners still sees the previous lastRotation and
                // isNavBarShowing.
                controller.updateBottomRoundCorners();
                controller.lastRotation = rotation;
                controller.isNavBarShowing = isNavBarShowing;
                LogBuilder.appendAndLog(
                        LogBuilder.start("addFootEndSpaceObserver mOrientation ").append(controller.lastRotation).append(", mIsNavBarShowing = "),
                        controller.isNavBarShowing,
                        "EditorUiController");
            }
            // Reached on every call, including when nothing changed.
            consumer.accept(group);
            ScreenshotLog.infoFormat("EditorUiController","adjustMenuHeight main:",EditorUiController.screenshotsControlsHeight);
        }
    }
