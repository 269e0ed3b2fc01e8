/*
 * Keeps the undo and redo stacks of edit steps. push clears the redo stack. undo moves the top
 * step onto the redo stack after returning its bitmap, and redo moves it back. After undo or redo
 * the crop settings and selection rectangle of the remaining crop steps are written into
 * EditorUtils2's shared editor state, and the listener is told what can be undone or redone.
 * snapshot, restore and isSameState compare stored snapshots against the undo stack, index by
 * index.
 */
package com.huawei.screenshot.undo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;

import java.util.Iterator;
import java.util.Stack;

@SuppressLint({"AvoidMax/Min"})
public class UndoManager {

    // May be null; notifyState then does nothing.
    private final StateListener listener;
    // Receives the bitmaps of undone, discarded or cleared steps and makes the bitmap copies used
    // by restore.
    private final BitmapProcessor target;

    private void notifyState() {
        if (listener == null) {
            return;
        }

        boolean undoEnabled = !undoStack.empty();
        boolean redoEnabled = !redoStack.empty();
        // true once any action other than a crop is on the undo stack
        boolean hasNonCropAction = false;
        // The scan stops at the first step that is not a CropAction; a stack holding only crops
        // reports false.
        Iterator it = undoStack.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (!(((EditAction) it.next()) instanceof CropAction)) {
                hasNonCropAction = true;
                break;
            }
        }
        listener.onStateChanged(undoEnabled, redoEnabled, hasNonCropAction);
    }

    // Index 0 holds the oldest step; the top is the latest.
    private final Stack undoStack = new Stack();
    private final Stack redoStack = new Stack();

    public synchronized void push(EditAction editAction) {
        // A new step makes the redo history invalid, so each redo step is recycled before the
        // stack is cleared; the selection is not updated here.
        Stack stack = redoStack;
        Iterator iterator = stack.iterator();
        while (iterator.hasNext()) {
            ((EditAction) iterator.next()).recycle(target);
        }

        stack.clear();
        undoStack.push(editAction);
        notifyState();
    }

    public synchronized void redo() {
        if (redoStack.empty()) {
            return;
        }

        EditAction action = (EditAction) redoStack.pop();
        // Redoing a crop writes that crop's own mode, path and flag into EditorUtils2; any other
        // step leaves the crop settings alone.
        if (action instanceof CropAction) {
            EditorUtils2.setCropMode(((CropAction) action).cropMode);
            EditorUtils2.setFreePath(((CropAction) action).path);
            EditorUtils2.setRotated(((CropAction) action).applied);
        }

        undoStack.push(action);
        notifyState();
        updateSelection();
    }

    public synchronized void undo() {
        if (undoStack.empty()) {
            return;
        }

        EditAction editAction = (EditAction) undoStack.pop();
        // The undone step loses its cached bitmap, so once redone it holds none until setBitmap is
        // called.
        editAction.transferBitmap(target);
        redoStack.push(editAction);

        if (editAction instanceof CropAction) {
            restoreCropState();
        }

        // If the step now on top is a FREE crop, its path is written again as the free path.
        if (!undoStack.empty()) {
            Stack stack = undoStack;
            EditAction topAction = (EditAction) stack.get(stack.size() - 1);
            if (topAction instanceof CropAction) {
                CropAction cropAction = (CropAction) topAction;
                if (cropAction.cropMode == CropMode.FREE) {
                    EditorUtils2.setFreePath(cropAction.path);
                }
            }
        }

        notifyState();
        updateSelection();
    }

    public UndoManager(BitmapProcessor bitmapProcessor, StateListener stateListener) {
        listener = stateListener;
        target = bitmapProcessor;
    }

    /**
     * Applies the crop settings of the last crop action still on the undo stack, or the defaults.
     */
    private void restoreCropState() {
        // Defaults used when no crop step remains: RECTANGLE, an empty path and false.
        CropMode cropModeTemp = CropMode.RECTANGLE;
        Path pathTemp = new Path();
        boolean appliedTemp = false;
        Iterator it = undoStack.iterator();
        // The loop overwrites the values at every crop, so the topmost crop wins; for [crop A,
        // mosaic, crop B] B's settings are applied, and its own Path object is passed on.
        while (it.hasNext()) {
            EditAction action = (EditAction) it.next();
            if (action instanceof CropAction) {
                cropModeTemp = ((CropAction) action).cropMode;
                pathTemp = ((CropAction) action).path;
                appliedTemp = ((CropAction) action).applied;
            }
        }
        EditorUtils2.setCropMode(cropModeTemp);
        EditorUtils2.setFreePath(pathTemp);
        EditorUtils2.setRotated(appliedTemp);
    }

    private void updateSelection() {
        RectF selectionRect = getSelectionRect();
        // A normalized rectangle from the topmost crop is copied in; with no crop step, or a
        // rectangle that is not normalized, the crop rectangle is set to all zeros.
        if (selectionRect != null && EditorUtils2.isRectNormalized(selectionRect)) {
            EditorUtils2.setCropRectCopy(selectionRect);
        } else {
            EditorUtils2.setCropRect(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    public synchronized void clear() {
        // Every step on both stacks is recycled before the stacks are emptied; the listener is not
        // notified.
        Iterator it = undoStack.iterator();
        while (it.hasNext()) {
            ((EditAction) it.next()).recycle(target);
        }
        Iterator it2 = redoStack.iterator();
        while (it2.hasNext()) {
            ((EditAction) it2.next()).recycle(target);
        }
        undoStack.clear();
        redoStack.clear();
    }

    // Not synchronized, unlike the methods that change the stacks.
    public void refresh() {
        notifyState();
    }

    /**
     * Gives the snapshot's last action that matches this stack a copy of the cached bitmap.
     */
    public boolean restore(EditSnapshot editSnapshot) {
        synchronized (this) {
            if (editSnapshot == null)
                return false;

            Stack stack = editSnapshot.getActions();

            // pos ends at the last index within the shorter length where the steps are equal and
            // the stack step has a bitmap; a mismatch does not stop the loop, so with limit 3 and
            // matches at 0 and 2, pos is 2.
            int limit = Math.min(stack.size(), undoStack.size());
            int pos = -1;
            for (int i = 0; i < limit; ++i) {
                if (((EditAction) stack.get(i)).equals(undoStack.get(i)) && ((EditAction) undoStack.get(i)).getBitmap() != null) {
                    pos = i;
                }
            }

            // Without a match nothing changes; otherwise the snapshot step returns its old bitmap
            // to target and then takes target's copy of the stack step's bitmap.
            if (pos == -1) {
                return false;
            }

            ((EditAction) stack.get(pos)).transferBitmap(target);
            ((EditAction) stack.get(pos)).setBitmap(target.copy(((EditAction) undoStack.get(pos)).getBitmap()));
            return true;
        }
    }

    public synchronized Stack snapshot() {
        // Each step's copy() is pushed from bottom to top, keeping the stack's order; crop and
        // mosaic copies start with no bitmap.
        Stack stack = new Stack();
        Iterator it = undoStack.iterator();
        while (it.hasNext()) {
            stack.push(((EditAction) it.next()).copy());
        }
        return stack;
    }

    public synchronized int size() {
        return undoStack.size();
    }

    // Returns the crop rectangle of the topmost crop step, or null if none; not synchronized.
    public RectF getSelectionRect() {
        if (undoStack == null) {
            return null;
        }

        RectF rectF = null;
        Iterator it = undoStack.iterator();
        while (it.hasNext()) {
            EditAction action = (EditAction) it.next();
            if (action instanceof CropAction) {
                if (rectF == null) {
                    rectF = new RectF(((CropAction) action).getCropRect());
                } else {
                    rectF.set(((CropAction) action).getCropRect());
                }
            }
        }

        return rectF;
    }

    public synchronized Bitmap getTopBitmap() {
        if (undoStack.size() == 0) {
            return null;
        }

        // The top step's cached bitmap, which may be null.
        return ((EditAction) undoStack.peek()).getBitmap();
    }

    public synchronized int redoCount() {
        return redoStack.size();
    }

    /**
     * True when the snapshot holds the same steps as the undo stack, in the same order.
     */
    public synchronized boolean isSameState(EditSnapshot editSnapshot) {
        // Stacks of different sizes never match; equal sizes are compared pair by pair with each
        // step's equals.
        if (editSnapshot == null || editSnapshot.getActions().size() != undoStack.size()) {
            return false;
        }
        for (int i = 0; i < undoStack.size(); i++) {
            if (!undoStack.get(i).equals(editSnapshot.getActions().get(i))) {
                return false;
            }
        }
        return true;
    }
}
