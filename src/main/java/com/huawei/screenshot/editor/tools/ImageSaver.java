/*
 * Saves an edited screenshot. processAndSaveImage runs a BitmapProcessor over the source bitmap
 * with an edit snapshot, then picks JPEG or PNG from the crop and mask state shared in
 * EditorUtils2. It writes the result through BitmapHelper and returns the new URI. saveSourceImage
 * writes nothing to storage; it puts a new EditSnapshot built from the given one into the
 * controller's snapshot store, keyed by the source image URI.
 */
package com.huawei.screenshot.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.screenshot.engine.edit.ActionManager;
import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

public class ImageSaver {
    private final Context context;
    private final Bitmap sourceBitmap;

    public ImageSaver(Context context, Uri sourceUri, Bitmap originalBitmap) {
        this.context = context;
        this.sourceBitmap = originalBitmap;
    }

    /**
     * The file name comes from BitmapHelper.getImageFileName(""). The result is null when
     * BitmapHelper returns null, and in that case the success log is skipped.
     */
    private Uri saveBitmap(Bitmap bitmap, String mimeType) {
        String fileName = BitmapHelper.getImageFileName("");
        ScreenshotLog.info("SaveImage", "saveImage mimeType:" + mimeType + " fileName:" + ScreenshotLog.describeFileName(fileName));
        Uri saveUri = BitmapHelper.saveBitmap(this.context, bitmap, fileName, mimeType, null);
        if (saveUri != null) {
            ScreenshotLog.info("SaveImage", "saveImage jpeg isSave:" + ScreenshotLog.describeUri(saveUri));
        }

        return saveUri;
    }

    /**
     * Null arguments only log a message. A controller without a source URI stores nothing.
     */
    public static void saveSourceImage(EditSnapshot snapshot, ActionManager editorController) {
        if (snapshot != null && editorController != null) {
            Uri sourceImageUri = editorController.getSourceImageUri();
            if (sourceImageUri != null) {
                ScreenshotLog.info("SaveImage", "saveImage sourceImageUri:" + ScreenshotLog.describeUri(sourceImageUri));
                editorController.getSnapshotStore().put(sourceImageUri, new EditSnapshot(snapshot));
            }

        } else {
            ScreenshotLog.info("SaveImage", "saveImage invalid input.");
        }
    }

    /**
     * Returns null without processing when either argument is null.
     */
    public Uri processAndSaveImage(EditSnapshot snapshot, BitmapProcessor bitmapProcessor) {
        if (snapshot != null && bitmapProcessor != null) {
            long start = System.currentTimeMillis();

            Uri uri = null;
            Bitmap bitmap = null;
            try {
                bitmap = bitmapProcessor.process(this.sourceBitmap, snapshot);
                boolean maskVisible = EditorUtils2.isMaskVisible();
                // Worked cases: a rectangle crop with no mask saves as JPEG, and so does a free
                // crop with an empty path. A free crop with a drawn path saves as PNG. A visible
                // mask gives PNG in every mode, and so does any crop mode other than RECTANGLE or
                // FREE.
                boolean isCropRect = EditorUtils2.getCropMode() == EditorUtils.CropMode.RECTANGLE;
                boolean isCropFree = EditorUtils2.getCropMode() == EditorUtils.CropMode.FREE;
                boolean freePathEmpty = EditorUtils2.getFreePath().isEmpty();
                // JPEG for plain rectangular results, PNG otherwise
                String mimeType = !maskVisible && (isCropRect || isCropFree && freePathEmpty) ? "image/jpeg" : "image/png";
                uri = this.saveBitmap(bitmap, mimeType);
                if (uri != null) {
                    ScreenshotLog.info("SaveImage", "saveImage uri:" + ScreenshotLog.describeUri(uri));
                }

            } catch (SecurityException e) {
                ScreenshotLog.warn("SaveImage", "SecurityException");
            } finally {
                // Only a bitmap the processor created is recycled. The source bitmap is a final
                // field used by later calls, so recycling it would break them.
                if (bitmap != this.sourceBitmap && bitmap != null) {
                    bitmap.recycle();
                }
                long saveTime = System.currentTimeMillis() - start;
                ScreenshotLog.debug("SaveImage", "processAndSaveImage cost " + saveTime);
            }

            return uri;
        } else {
            return null;
        }
    }
}
