/*
 * Paint state for the mosaic tool, which differs from BasePaintState only in supplying a
 * MosaicUiController2 as its state model.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.editor.controller.MosaicUiController2;
import com.huawei.screenshot.editor.ui.BaseEditorView;

public class PaintMosaicState extends BasePaintState {

    public PaintMosaicState(Context context, ViewGroup container, BaseEditorView editorView) {
        super(context, container, editorView);
    }

    @Override
    protected MosaicUiController createStateModel() {
        // Built with this state and the shared container and editor view.
        return new MosaicUiController2(this.context, this.container, this, this.editorView);
    }
}
