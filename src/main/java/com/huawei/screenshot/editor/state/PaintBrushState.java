/*
 * Paint state for the brush tool, which differs from BasePaintState only in supplying a
 * BrushMosaicUiController as its state model.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.screenshot.editor.controller.BrushMosaicUiController;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.editor.ui.BaseEditorView;

public class PaintBrushState extends BasePaintState {

    public PaintBrushState(Context context, ViewGroup container, BaseEditorView editorView) {
        super(context, container, editorView);
    }

    @Override
    protected MosaicUiController createStateModel() {
        // Built with this state and the shared container and editor view.
        return new BrushMosaicUiController(this.context, this.container, this, this.editorView);
    }

}
