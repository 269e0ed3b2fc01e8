/*
 * Records one mosaic step around a single filter. addFilter keeps a copy of the latest accepted
 * filter in place of any earlier one. render sets the blurred flag on a BlurFilter and passes the
 * filter and the stored mosaic state to EditContext.applyMosaic. When the step is empty, render
 * instead resets the context's BitmapFilter. mergeFrom adds another blur step's paths into this
 * one.
 */
package com.huawei.screenshot.undo;

import android.graphics.Bitmap;

import com.huawei.screenshot.helper.BitmapFilter;
import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.edit.session.EditContext;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.FilterVisitor;
import com.huawei.screenshot.editor.state.BaseMosaicState;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MosaicAction extends EditAction {

    /**
     * Null until addFilter accepts a filter; a null filter makes the step empty.
     */
    private BaseFilter filter;
    /**
     * Shared reference: copy() gives the new action this same object.
     */
    private BaseMosaicState mosaicState;
    /**
     * Written into the BlurFilter at each render call, so the flag takes effect only at render
     * time.
     */
    private boolean blurred;

    public MosaicAction() {

    }

    @Override
    public void recycle(BitmapProcessor bitmapProcessor) {
        transferBitmap(bitmapProcessor);
        // Drops state and flag before releasing the filter; a null filter skips the release.
        mosaicState = null;
        blurred = false;
        if (filter == null) {
            return;
        }

        filter.release();
    }

    @Override
    public boolean addFilter(BaseFilter baseFilter) {
        // Only getType() 9 is accepted, and each accepted call replaces the previous filter
        // instead of merging with it.
        if (baseFilter.getType() != 9) {
            return false;
        }

        filter = baseFilter.copy();
        return true;
    }

    @Override
    public EditAction copy() {
        MosaicAction mosaicAction = new MosaicAction();
        // The filter is copied, but the mosaic state is shared and the bitmap is not carried over.
        mosaicAction.filter = filter == null ? null : filter.copy();
        mosaicAction.mosaicState = mosaicState;
        mosaicAction.blurred = blurred;
        return mosaicAction;
    }

    @Override
    public List getItems() {
        ArrayList arrayList = new ArrayList(10);
        if (filter != null) {
            arrayList.add(filter);
        }

        return arrayList;
    }

    @Override
    public boolean equals(Object obj) {
        // A step without a filter equals nothing, not even itself.
        if (filter == null || !(obj instanceof MosaicAction)) {
            return false;
        }

        return filter.isSame(((MosaicAction) obj).filter);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Vector applyFilters(FilterVisitor filterVisitor) {
        Vector vector = new Vector();
        if (filterVisitor == null) {
            return vector;
        }

        if (filter != null) {
            vector.add(filterVisitor.visit(filter));
        }

        return vector;
    }

    @Override
    public boolean isEmpty() {
        return filter == null || filter.isNil();
    }

    @Override
    public Bitmap render(Bitmap source, EditContext editContext) {
        if (source == null || editContext == null) {
            return source;
        }

        // An empty step calls update with 0 and the current mode, then apply with the context's
        // source, and returns the input bitmap.
        if (isEmpty()) {
            BitmapFilter bitmapFilter = editContext.getBitmapFilter();
            if (bitmapFilter != null) {
                bitmapFilter.update(0, bitmapFilter.getMode());
                bitmapFilter.apply(null, editContext.getSource(), bitmapFilter.getMode());
            }

            return source;
        }

        if (filter instanceof BlurFilter) {
            ((BlurFilter) filter).setBlurred(blurred);
        }

        return editContext.applyMosaic(source, filter, mosaicState);
    }

    /**
     * Appends the paths of another mosaic action to this one.
     */
    public void mergeFrom(MosaicAction mosaicAction) {
        BlurFilter otherBlurFilter;
        BlurFilter blurFilter;

        // A null or empty source step adds nothing.
        if (mosaicAction == null || mosaicAction.isEmpty()) {
            return;
        }

        BaseFilter otherFilter = mosaicAction.filter;
        BaseFilter ownFilter = filter;

        if (ownFilter != null && (ownFilter instanceof BlurFilter)) {
            blurFilter = (BlurFilter) ownFilter;
        } else {
            blurFilter = null;
        }

        if (otherFilter != null && (otherFilter instanceof BlurFilter)) {
            otherBlurFilter = (BlurFilter) otherFilter;
        } else {
            otherBlurFilter = null;
        }

        // Merging happens only when both filters are BlurFilter; any other pairing is ignored.
        if (blurFilter == null || otherBlurFilter == null) {
            return;
        }

        // The other step's path objects are added to this filter's path list themselves, not
        // duplicated.
        blurFilter.getPaths().addAll(otherBlurFilter.getPaths());
    }

    public void setMosaicState(BaseMosaicState baseMosaicState) {
        mosaicState = baseMosaicState;
    }

    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }
}
