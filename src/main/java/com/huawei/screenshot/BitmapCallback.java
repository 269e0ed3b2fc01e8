/*
 * Pairs an editor activity with a bitmap as a ConnectionCallback, keeping both references final.
 */
package com.huawei.screenshot;

import android.graphics.Bitmap;

class BitmapCallback implements ConnectionCallback
{
    final PhotoEditorActivity activity;
    final Bitmap bitmap;

    BitmapCallback(PhotoEditorActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
}
