/*
 * Base with a protected photoView field that starts null; neither constructor sets anything.
 */
package com.huawei.HwMultiScreenShot;

class PhotoViewBase {
    protected HwPhotoView photoView = null;

    PhotoViewBase(PreviewItemClickListener itemClickListener) {
    }

    private PhotoViewBase() {
    }
}
