package com.android.systemui.screenshot;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/**
 * What the thumbnail's buttons do with the stored screenshot, and keeping it when the thumbnail
 * goes.
 */
final class ScreenshotActions implements ScreenshotSaver {
    private final GlobalScreenshot owner;
    private SaveImageData splitData;
    /**
     * Path of the stored picture, relative to the shared storage.
     */
    String filePath;

    ScreenshotActions(GlobalScreenshot owner) {
        this.owner = owner;
    }

    /**
     * Hides the share and scroll buttons.
     */
    void hide() {
        owner.mShareButton.setVisibility(View.INVISIBLE);
        owner.mScrollButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The whole screenshot is stored unless it is; a part chosen on the selector is stored as its
     * own picture.
     */
    @Override
    public void saveScreenshot(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap == owner.mScreenBitmap) {
            owner.mSaveTask.prepareAction();
        } else if (splitData == null) {
            splitData = owner.mSaveTask.saveSplit(bitmap);
        }
    }

    /**
     * Action 0 shares the picture, 1 opens it in the editor, 2 starts a scrolling screenshot in
     * its place.
     */
    void dispatchAction(int action, SaveImageData data, Runnable editorCallback) {
        switch (action) {
            case 0:
                HwScreenshotUtil.shareScreenshot(owner.mContext, data.imageUri);
                break;
            case 1:
                HwScreenshotUtil.enterEditorActivity(data.imageUri, owner.mSaveTask.isSaved(), data.editorParams,
                        editorCallback, data.editorExtra);
                break;
            case 2:
                HwScreenshotUtil.startScrollScreenshotService(owner.mContext, data.imageUri, true);
                break;
            default:
                break;
        }
    }

    Uri getUri() {
        return owner.mSaveTask.saveData.imageUri;
    }

    /**
     * The part being dragged is already stored: dismissing does not store it again.
     */
    void bindSplitData(SaveImageData data) {
        splitData = data;
    }
}
