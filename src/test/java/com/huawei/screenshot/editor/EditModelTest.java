package com.huawei.screenshot.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.CropFilter;
import com.huawei.screenshot.editor.filters.FilterStroke;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.undo.CropAction;
import com.huawei.screenshot.undo.MosaicAction;
import com.huawei.screenshot.undo.UndoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the editor's history rests on: filters, steps, snapshots and the undo stacks.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModelTest {
    @Before
    public void setUp() {
        EditorUtils2.resetState();
    }

    private static CropAction crop(CropMode mode, RectF rect) {
        CropFilter filter = new CropFilter(CropFilter.TYPE);
        filter.setAspect("aspectFree");
        filter.setCropRect(rect);
        CropAction action = new CropAction();
        action.addFilter(filter);
        action.setCropMode(mode);
        return action;
    }

    private static BlurFilter stroke(float... points) {
        BlurFilter filter = new BlurFilter();
        for (int i = 0; i < points.length; i += 2) {
            filter.addStroke(new FilterStroke(points[i], points[i + 1], 0, false, 1, 1f), new Matrix());
        }
        filter.commitDraw();
        return filter;
    }

    @Test
    public void cropStepsMapTheirRectAndCompareByIt() {
        CropAction half = crop(CropMode.RECTANGLE, new RectF(0f, 0.5f, 1f, 1f));
        assertEquals(new RectF(0f, 0.5f, 1f, 1f), half.getCropRect());
        assertEquals(half, crop(CropMode.OVAL, new RectF(0f, 0.5f, 1f, 1f)));
        assertNotEquals(half, crop(CropMode.RECTANGLE, new RectF(0f, 0.25f, 1f, 1f)));
        // A crop inside a crop narrows the rect it is applied to.
        RectF rect = new RectF(0f, 0f, 1f, 1f);
        CropFilter inner = new CropFilter(CropFilter.TYPE);
        inner.setCropRect(new RectF(0.5f, 0.5f, 1f, 1f));
        inner.applyTo(rect);
        inner.applyTo(rect);
        assertEquals(new RectF(0.75f, 0.75f, 1f, 1f), rect);
        // An empty crop changes nothing, so its step is empty.
        assertTrue(crop(CropMode.RECTANGLE, new RectF()).isEmpty());
    }

    @Test
    public void paintStepsKeepTheirOwnCopyOfTheStrokes() {
        BlurFilter tool = stroke(10, 10, 40, 10);
        assertFalse(tool.isNil());
        MosaicAction step = new MosaicAction();
        assertTrue(step.addFilter(tool));
        tool.clear();
        assertTrue(tool.isNil());
        assertFalse(step.isEmpty());
        assertEquals(1, ((BlurFilter) step.getItems().get(0)).getStrokes().size());
        // Crop filters are refused by paint steps, paint filters by crop steps.
        assertFalse(step.addFilter(new CropFilter(CropFilter.TYPE)));
        assertFalse(new CropAction().addFilter(stroke(1, 1)));
        assertTrue(step.copy().equals(step));
        assertTrue(new EditSnapshot(null).matches(new EditSnapshot(null)));
    }

    @Test
    public void undoAndRedoMoveStepsAndRestoreTheCropShape() {
        boolean[] last = new boolean[3];
        UndoManager history = new UndoManager(null, (undo, redo, paint) -> {
            last[0] = undo;
            last[1] = redo;
            last[2] = paint;
        });
        history.push(crop(CropMode.OVAL, new RectF(0.1f, 0.1f, 0.9f, 0.9f)));
        MosaicAction paint = new MosaicAction();
        paint.addFilter(stroke(5, 5, 9, 9));
        history.push(paint);
        assertTrue(last[0] && !last[1] && last[2]);

        history.undo();
        history.undo();
        assertEquals(CropMode.RECTANGLE, EditorUtils2.getCropMode());
        assertTrue(EditorUtils2.isCropRectEmpty());
        assertTrue(!last[0] && last[1] && !last[2]);

        history.redo();
        assertEquals(CropMode.OVAL, EditorUtils2.getCropMode());
        assertEquals(new RectF(0.1f, 0.1f, 0.9f, 0.9f), EditorUtils2.getCropRect());
        // A new step drops what could be redone.
        history.push(crop(CropMode.HEART, new RectF(0f, 0f, 1f, 1f)));
        assertEquals(0, history.redoCount());
        assertEquals(2, history.size());
    }
}
