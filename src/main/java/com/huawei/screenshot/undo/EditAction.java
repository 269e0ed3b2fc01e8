/*
 * Base class for one undoable edit step. Subclasses supply the filter handling, copying,
 * comparison and rendering. The base keeps an optional cached bitmap, which transferBitmap gives
 * back to a BitmapProcessor and then drops.
 */
package com.huawei.screenshot.undo;

import android.graphics.Bitmap;

import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.edit.session.EditContext;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.FilterVisitor;

import java.util.List;
import java.util.Vector;

public abstract class EditAction {

    public abstract boolean addFilter(BaseFilter baseFilter);

    /**
     * Cached result for this step; it is null after transferBitmap and in new copies.
     */
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public abstract EditAction copy();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public abstract List getItems();

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public abstract Vector applyFilters(FilterVisitor filterVisitor);

    public abstract boolean isEmpty();

    public abstract Bitmap render(Bitmap bitmap, EditContext editContext);

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The base version only returns the bitmap; subclasses that override it also reset their own
     * state.
     */
    public void recycle(BitmapProcessor bitmapProcessor) {
        transferBitmap(bitmapProcessor);
    }

    /**
     * Hands the cached bitmap to the processor and forgets it.
     */
    public void transferBitmap(BitmapProcessor bitmapProcessor) {
        // Without a processor the bitmap stays cached.
        if (bitmapProcessor == null) {
            return;
        }

        bitmapProcessor.recycle(bitmap);
        // Afterwards getBitmap returns null until setBitmap is called again.
        bitmap = null;
    }
}
