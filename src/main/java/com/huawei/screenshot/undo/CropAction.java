/*
 * Records one crop step for undo and redo. addFilter merges incoming filters into a list by
 * EditorUtils2.isSameFilter: an unmatched filter is appended, a matched one is updated in place,
 * and a nil one removes its match. Beside the filters it keeps a crop mode, a free-form path and
 * an applied flag, which UndoManager writes back into EditorUtils2 when the step is undone or
 * redone. render hands the filter list to FloatCompare.applyFilters. getCropRect folds every crop
 * filter into a normalized rectangle.
 */
package com.huawei.screenshot.undo;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.edit.session.EditContext;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.CropFilter;
import com.huawei.screenshot.editor.filters.FilterVisitor;
import com.huawei.screenshot.editor.imageshow.FloatCompare;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CropAction extends EditAction {

    /**
     * Raw list of BaseFilter objects held by this step, in the order they were added; getItems
     * hands out a shallow copy of it.
     */
    ArrayList filters;
    CropMode cropMode;
    /**
     * Owned Path; setPath copies the caller's path into it with Path.set instead of keeping the
     * caller's object.
     */
    Path path;
    /**
     * UndoManager passes this flag to EditorUtils2.setRotated.
     */
    boolean applied;

    public CropAction() {
        filters = new ArrayList(10);
        cropMode = CropMode.RECTANGLE;
        path = new Path();
        applied = false;
    }

    @Override
    public boolean addFilter(BaseFilter baseFilter) {
        // Only filters whose getType() returns 4 are accepted.
        if (baseFilter == null || baseFilter.getType() != 4) {
            return false;
        }

        // The list keeps the object copy() returns, not the argument; the second null check covers
        // copy() returning null.
        baseFilter = baseFilter.copy();
        List<BaseFilter> list = filters;
        EditorLayoutParams editorLayoutParams = EditorUtils2.settings;
        if (list == null || baseFilter == null) {
            return false;
        }

        BaseFilter parentFilter = null;
        // The first list entry that isSameFilter reports as matching is taken, so at most one
        // entry is changed per call.
        for (BaseFilter filter : list) {
            if (EditorUtils2.isSameFilter(filter, baseFilter)) {
                parentFilter = filter;
                break;
            }
        }

        // A nil filter with no match is rejected (false), so nil entries are never appended.
        if (parentFilter == null) {
            if (baseFilter.isNil()) {
                return false;
            }

            list.add(baseFilter);
            return true;
        }

        // A nil filter removes the matching one instead of updating it
        if (baseFilter.isNil()) {
            // Removes the first entry matching the found filter; the method returns true either
            // way.
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                if (EditorUtils2.isSameFilter(list.get(i), parentFilter)) {
                    list.remove(i);
                    return true;
                }
            }

            return true;
        }

        // Updating in place keeps the entry's position, which sets the order in which getCropRect
        // and render apply the filters.
        parentFilter.updateFrom(baseFilter);
        return true;
    }

    @Override
    public void recycle(BitmapProcessor bitmapProcessor) {
        transferBitmap(bitmapProcessor);
        // Each filter is released and mode, path and flag go back to the constructor defaults; the
        // cached bitmap is handed to the processor first.
        int size = filters.size();
        for (int i = 0; i < size; ++i) {
            ((BaseFilter) filters.get(i)).release();
        }
        cropMode = CropMode.RECTANGLE;
        path.reset();
        applied = false;
    }

    @Override
    public EditAction copy() {
        // The new action receives a copy() of each filter and a Path.set copy of the path, but no
        // bitmap.
        CropAction cropAction = new CropAction();

        int size = filters.size();
        for (int i = 0; i < size; ++i) {
            BaseFilter filter = (BaseFilter) filters.get(i);
            cropAction.filters.add(filter.copy());
        }

        cropAction.cropMode = cropMode;
        cropAction.path.set(path);
        cropAction.applied = applied;
        return cropAction;
    }

    @Override
    public List getItems() {
        ArrayList list = new ArrayList(filters.size());
        list.addAll(filters);
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CropAction)) {
            return false;
        }

        // Equality compares only the keys built from the filter lists, so two steps with equal
        // filters match even when their mode, path or flag differ.
        return FloatCompare.buildKey(((CropAction) obj).getItems()).equals(FloatCompare.buildKey(getItems()));
    }

    @Override
    public Vector applyFilters(FilterVisitor filterVisitor) {
        Vector vector = new Vector();
        if (filterVisitor == null) {
            return vector;
        }

        // One visitor result per filter, in list order.
        for (BaseFilter filter : (ArrayList<BaseFilter>) filters) {
            vector.add(filterVisitor.visit(filter));
        }

        return vector;
    }

    @Override
    public boolean isEmpty() {
        // An empty list counts as empty, as does a list whose filters all report isNil.
        int size = filters.size();
        for (int i = 0; i < size; ++i) {
            if (!((BaseFilter) filters.get(i)).isNil()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Bitmap render(Bitmap bitmap, EditContext editContext) {
        // An empty step or a null bitmap or context returns the input bitmap untouched.
        if (isEmpty()) {
            return bitmap;
        }

        if (bitmap == null || editContext == null) {
            return bitmap;
        }

        return FloatCompare.applyFilters(filters, bitmap, editContext.getSource());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void setPath(Path path) {
        this.path.set(path);
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public RectF getCropRect() {
        // Starts from the full unit rectangle (0,0,1,1), so a step with no crop filter yields the
        // whole image; each filter named CROP, in any letter case, that is also a CropFilter then
        // applies itself to the rectangle in list order.
        RectF rectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

        for (BaseFilter filter : (ArrayList<BaseFilter>) filters) {
            if ("CROP".equalsIgnoreCase(filter.getName()) && (filter instanceof CropFilter)) {
                ((CropFilter) filter).applyTo(rectF);
            }
        }

        return rectF;
    }
}
