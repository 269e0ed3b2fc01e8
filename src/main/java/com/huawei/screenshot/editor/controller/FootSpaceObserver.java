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
            // Removed on the first callback. The isAlive check avoids IllegalStateException from a
            // dead observer.
            if(observer.isAlive())
                observer.removeGlobalOnLayoutListener(this);
            int orientation = DisplayHelper.getRotation3(controller.context);
            final boolean flag = DisplayHelper.isNavBarShowing(controller.context);
            // Round corners are refreshed only when rotation or nav bar visibility changed since
            // the last recorded values. Those values are updated afterwards.
            if (orientation != controller.lastState || flag != controller.isNarrow) {
                controller.updateBottomRoundCorners();
                controller.lastState = orientation;
                controller.isNarrow = flag;
                LogBuilder.appendAndLog(
                        LogBuilder.start("addFootEndSpaceObserver mOrientation ").append(controller.lastState).append(", mIsNavBarShowing = "),
                        controller.isNarrow,
                        "EditorUiController");
            }
            // The consumer runs on every callback, whether or not anything changed.
            consumer.accept(group);
            ScreenshotLog.infoFormat("EditorUiController","adjustMenuHeight main:",EditorUiController.screenshotsControlsHeight);
        }
    }
