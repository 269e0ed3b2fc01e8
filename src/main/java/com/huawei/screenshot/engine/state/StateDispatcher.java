package com.huawei.screenshot.engine.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.engine.edit.ActionManager;
import com.huawei.screenshot.undo.CropAction;

/**
 * Hands a new state of the picture to what shows it: renders the snapshot's steps onto the base
 * picture (the original when none is given) and gives the result to the target's consumer.
 */
public final class StateDispatcher {
    private StateDispatcher() {
    }

    public static void dispatch(ActionManager source, Bitmap base, EditSnapshot snapshot, int mode, ActionManager target) {
        if (source == null || target == null || snapshot == null) {
            return;
        }
        MasterImage image = source.getMasterImage();
        Bitmap from = base != null ? base : image.getOriginalBitmap();
        Bitmap rendered = image.getBitmapProcessor().render(from, snapshot);
        if (rendered == null) {
            return;
        }
        RectF cropRect = new RectF(0f, 0f, 1f, 1f);
        for (Object action : snapshot.getActions()) {
            if (action instanceof CropAction) {
                cropRect = ((CropAction) action).getCropRect();
            }
        }
        MasterImage targetImage = target.getMasterImage();
        targetImage.updateState(snapshot, rendered);
        targetImage.applyBitmapToConsumer(targetImage.getFilteredImage(), cropRect);
        image.getBitmapFilter().apply(null, rendered, mode);
        image.getBitmapProcessor().recycle(rendered);
        target.refresh();
    }
}
