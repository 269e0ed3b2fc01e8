package com.huawei.screenshot.core.base;

import com.huawei.screenshot.common.helper.ScreenshotUtils;

/**
 * Whether the editor's base (its edit engine) is present in this build; the editor opens only
 * then.
 */
public final class EditorBaseState {
    public static boolean isLoaded = ScreenshotUtils.findClass("com.huawei.screenshot.engine.edit.ActionManager") != null;

    private EditorBaseState() {
    }
}
