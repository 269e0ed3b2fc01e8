package com.huawei.screenshot.helper;

import android.graphics.Bitmap;

import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.undo.EditAction;

/**
 * Renders edits onto the picture: each undo step of a snapshot in order, then, for the saved
 * picture, the crop.
 */
public class BitmapProcessor {
    private final MasterImage image;

    public BitmapProcessor(MasterImage image) {
        this.image = image;
    }

    /**
     * The current edits on a copy of bitmap, not cropped (the crop is shown over the picture).
     */
    public Bitmap process(Bitmap bitmap) {
        return render(bitmap, image.getState());
    }

    /**
     * The picture to save: the snapshot's edits on source, then cut to the crop and its shape.
     */
    public Bitmap process(Bitmap source, EditSnapshot snapshot) {
        Bitmap rendered = render(source, snapshot);
        if (rendered == null) {
            return null;
        }
        Bitmap result = image.buildFinalBitmap(rendered);
        if (result == null) {
            return rendered;
        }
        if (result != rendered) {
            recycle(rendered);
        }
        return result;
    }

    /**
     * Draws the snapshot's steps onto a mutable copy of bitmap; null for no bitmap.
     */
    public Bitmap render(Bitmap bitmap, EditSnapshot snapshot) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = copy(bitmap);
        if (snapshot == null) {
            return result;
        }
        for (Object item : snapshot.getActions()) {
            Bitmap next = ((EditAction) item).render(result, image);
            if (next != null && next != result) {
                recycle(result);
                result = next;
            }
        }
        return result;
    }

    public Bitmap copy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Recycles a bitmap the editor made; the original picture is kept.
     */
    public void recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap == image.getOriginalBitmap()) {
            return;
        }
        bitmap.recycle();
    }
}
