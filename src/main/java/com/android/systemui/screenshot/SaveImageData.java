package com.android.systemui.screenshot;

import android.net.Uri;

/**
 * A stored screenshot: where it is and what the editor gets with it.
 */
final class SaveImageData {
    Uri imageUri;
    String filePath;
    long imageTime;
    AnimatorParams editorParams = new AnimatorParams();
    /**
     * True when the picture is stored as PNG (the editor then reads it as image/png).
     */
    boolean editorExtra;
}
