/*
 * Eraser variant of the paint state: it supplies an EraserUiController and reports whether the
 * image's history holds any mosaic edits.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.screenshot.editor.controller.EraserUiController;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.undo.EditAction;
import com.huawei.screenshot.undo.MosaicAction;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.ui.BaseEditorView;

import java.util.Iterator;

public class PaintEraserState extends BasePaintState {

    public PaintEraserState(Context context, ViewGroup container, BaseEditorView editorView) {
        super(context, container, editorView);
    }

    @Override
    protected MosaicUiController createStateModel() {
        return new EraserUiController(this.context, this.container, this, this.editorView);
    }

    // True if a mosaic step in the history holds a blur filter with strokes or changes.
    public boolean hasMosaicEdits() {
        // Walks the image model's state stack in iteration order and returns at the first match;
        // an empty stack gives false.
        Iterator stackIterator = getImageModel().getStateStack().iterator();
        while (stackIterator.hasNext()) {
            EditAction editAction = (EditAction) stackIterator.next();
            if (!(editAction instanceof MosaicAction)) {
                continue;
            } else {
                MosaicAction mosaicAction = (MosaicAction) editAction;
                // Steps that are not MosaicAction, or that have no items, are skipped.
                if (mosaicAction.getItems().size() <= 0) {
                    continue;
                } else {
                    // Only the first item of each mosaic step is checked; later items are never
                    // looked at.
                    BaseFilter filter = (BaseFilter) mosaicAction.getItems().get(0);
                    if (!(filter instanceof BlurFilter)) {
                        continue;
                    } else {
                        BlurFilter blurFilter = (BlurFilter) filter;
                        // A blur filter with no strokes still counts when isModified is true.
                        if (blurFilter.getStrokes().size() > 0 || blurFilter.isModified()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
