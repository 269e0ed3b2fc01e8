/*
 * Controller for free cropping. It replaces the base configuration, attach and tool-setup steps
 * with log-only methods, so none of the superclass work for those steps runs. Its render margins
 * come straight from the editor image dimension resources.
 */
package com.huawei.screenshot.editor.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.utils.ScreenshotLog;

public class FreeCropUiController extends EditorUiController {
    public FreeCropUiController(Context context, ViewGroup viewGroup, ActionListener actionListener, Invalidatable invalidatable) {
        super(context, viewGroup, actionListener, invalidatable);
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void onConfigurationChanged() {
        ScreenshotLog.info("FreeCropUiController", "no need onConfigurationChanged");
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void attachEditorView() {
        ScreenshotLog.info("FreeCropUiController", "no need show");
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void initTools() {
        ScreenshotLog.info("FreeCropUiController", "no need hide");
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public Rect getRenderRect() {
        int topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        int bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        int leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        // The Rect carries four pixel margins rather than coordinates, in constructor order left,
        // top, right, bottom; unlike the preview controller, no corner, navigation-bar or
        // hint-text extras are added.
        return new Rect(leftMargin, topMargin, this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin), bottomMargin);
    }
}
