package com.android.systemui.screenshot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores the captured screenshot in the media store (Pictures/Screenshots, JPEG), then sends the
 * screenshot notify broadcast and marks the save done.
 */
final class SaveTask implements Runnable {
    private static final String TAG = "GlobalScreenshot";
    SaveImageData saveData = new SaveImageData();
    private final GlobalScreenshot owner;
    private Bitmap bitmap;
    private boolean saved;

    SaveTask(GlobalScreenshot owner) {
        this.owner = owner;
    }

    /**
     * Starts saving the current screenshot on the task thread.
     */
    synchronized void start() {
        saveData = new SaveImageData();
        bitmap = owner.mScreenBitmap;
        saved = false;
        ScreenshotHandler.postToSubThread(this);
    }

    synchronized boolean isSaved() {
        return saved;
    }

    /**
     * An action needs the stored picture: it is stored now if the task thread has not yet.
     */
    void prepareAction() {
        run();
    }

    /**
     * A new screenshot replaces the one on screen, which is kept: stored now unless it is.
     */
    void saveLastScreenshot(SaveImageData data) {
        if (data == null) {
            run();
        }
    }

    @Override
    public void run() {
        SaveImageData data;
        synchronized (this) {
            if (saved || bitmap == null) {
                return;
            }
            data = saveData;
            store(bitmap, data);
            saved = data.imageUri != null;
        }
        if (data.imageUri == null) {
            HwScreenshotUtil.showScreenshotFailTips(owner.mContext, com.huawei.HwMultiScreenShot.R.string.screenshot_failed_to_save_unknown_text);
            return;
        }
        owner.mScreenshotActions.filePath = data.filePath;
        ScreenshotHandler.postToSubThread(new SecurityLabelTask(owner.mScreenshotActions, owner.mContext));
        HwScreenshotUtil.sendScreenshotNotify(owner.mContext, data.imageUri, data.imageTime, 0, 0);
        new Handler(Looper.getMainLooper()).post(() -> GlobalScreenshot2.setProcessTaskSaveDone((GlobalScreenshot2) owner));
    }

    /**
     * Stores a part of the screenshot (the split-screen selection) as a picture of its own.
     */
    SaveImageData saveSplit(Bitmap part) {
        SaveImageData data = new SaveImageData();
        store(part, data);
        return data.imageUri == null ? null : data;
    }

    private void store(Bitmap picture, SaveImageData data) {
        data.imageTime = System.currentTimeMillis();
        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.US).format(new Date(data.imageTime)) + ".jpg";
        ContentResolver resolver = owner.mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
        values.put(MediaStore.Images.Media.DATE_TAKEN, data.imageTime);
        values.put(MediaStore.Images.Media.WIDTH, picture.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, picture.getHeight());
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                ScreenshotLog.error(TAG, "save insert failed");
                return;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !picture.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    ScreenshotLog.error(TAG, "save compress failed");
                    return;
                }
            }
            data.imageUri = uri;
            data.filePath = Environment.DIRECTORY_PICTURES + "/Screenshots/" + name;
            ScreenshotLog.info(TAG, "saved " + uri);
        } catch (Exception e) {
            ScreenshotLog.errorWithThrowable(TAG, "save failed", e);
            if (uri != null && data.imageUri == null) {
                resolver.delete(uri, null, null);
            }
        }
    }
}
