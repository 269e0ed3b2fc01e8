/*
 * Hands a screenshot to a requesting system app through a temporary file. setSourceIntent records
 * the requesting package, and only a system app's package is recorded. saveShareImage writes the
 * bitmap as JPEG into a fixed file under the app's private files directory. startShareActivity
 * then exposes that file through a FileProvider uri and launches the caller's intent with it.
 * startShareActivityForFail launches a not-supported action when no file exists. All of these rely
 * on state in the eagerly created singleton, and the launchers clear it afterwards.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareManager {
    private static final String PICTURE_OUTER = "outter_pic";
    private static final String SHARE_FILE_NAME = "tempShare.jpg";
    private static final String TAG = "ShareManager";
    private static final ShareManager instance = new ShareManager();
    /**
     * Package of the system app that asked for the share; while it is empty or null,
     * createPreviewIntent returns null and the launchers do nothing.
     */
    private String sourcePackage;
    /**
     * Set by saveShareImage before writing, so after a failed write it can name a file that does
     * not exist; startShareActivity checks exists() before use.
     */
    private File shareFile;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Writes files/outter_pic/tempShare.jpg under the context's files directory at JPEG quality
     * 100. It first creates the folder and deletes any earlier file; if either step fails,
     * shareFile becomes null and false is returned.
     */
    public boolean saveShareImage(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File picture_dir = new File(context.getFilesDir(), PICTURE_OUTER);
        boolean ret = true;
        if (!picture_dir.exists() && !picture_dir.mkdirs()) {
            ScreenshotLog.error(TAG, "create share folder failed!");
            ret = false;
        }
        if (ret) {
            File share = new File(picture_dir, SHARE_FILE_NAME);
            if (!share.exists() || share.delete()) {
                this.shareFile = share;
            } else {
                ScreenshotLog.info(TAG, "delete old file failed");
                this.shareFile = null;
            }
        } else {
            this.shareFile = null;
        }
        if (this.shareFile == null) {
            return false;
        }
        try {
            FileOutputStream outStream = new FileOutputStream(this.shareFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();
                return true;
            } catch (Throwable th) {
                try {
                    outStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (FileNotFoundException e) {
            ScreenshotLog.error(TAG, "file not found!");
            return false;
        } catch (IOException e2) {
            ScreenshotLog.error(TAG, "io exception!");
            return false;
        }
    }

    public Intent createPreviewIntent() {
        if (!hasSourcePackage()) {
            return null;
        }
        Intent intent = new Intent("com.huawei.HwMultiScreenShot.action.START_OUTTER_PREVIEW");
        intent.setPackage(this.sourcePackage);
        return intent;
    }

    public boolean hasSourcePackage() {
        return !TextUtils.isEmpty(this.sourcePackage);
    }

    public void clearState() {
        this.sourcePackage = null;
        this.shareFile = null;
    }

    /**
     * A missing or empty sourcePackage extra returns true but leaves any earlier recorded package
     * in place. A non-system package returns false and records nothing. A null intent or a bad
     * parcel is caught and returns false.
     */
    public boolean setSourceIntent(Context context, Intent intent) {
        try {
            String sourcePackage2 = intent.getStringExtra("sourcePackage");
            if (TextUtils.isEmpty(sourcePackage2)) {
                return true;
            }
            if (!PackageUtils.isSystemApp(context, sourcePackage2)) {
                return false;
            }
            ScreenshotLog.info(TAG, "sourcePackage " + sourcePackage2 + " calling !");
            this.sourcePackage = sourcePackage2;
            return true;
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "setSourceIntent BadParcelableException");
            return false;
        } catch (Exception e2) {
            ScreenshotLog.error(TAG, "setSourceIntent  Exception:" + ShareManager.class);
            return false;
        }
    }

    /**
     * Returns silently when the context or intent is null or no source package is recorded. The
     * uri's MIME type comes from the content resolver and stays null if that lookup throws. The
     * uri grant goes to kItem's own target package, so kItem is expected to name one.
     */
    public void startShareActivity(Context context, Intent kItem) {
        if (context == null) {
            return;
        }
        if (kItem == null) {
            return;
        }
        if (!hasSourcePackage()) {
            return;
        }
        File file = this.shareFile;
        if (file == null || !file.exists()) {
            ScreenshotLog.error(TAG, "shared file not exist!");
            return;
        }
        ScreenshotLog.info(TAG, "file exists and start activity!");
        // The authority must match a FileProvider declared for this app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.huawei.HwMultiScreenShot.fileprovider", this.shareFile);
        String kType = null;
        try {
            kType = context.getContentResolver().getType(uri);
        } catch (IllegalStateException | OperationCanceledException e) {
            ScreenshotLog.error(TAG, "startShareActivity getType catch " + e.getClass());
        } catch (SQLException e3) {
            ScreenshotLog.error(TAG, "startShareActivity getType invalid sql ");
        } catch (Exception e4) {
            ScreenshotLog.error(TAG, "startShareActivity catch " + e4.getClass());
        }
        kItem.setDataAndType(uri, kType);
        context.grantUriPermission(kItem.getPackage(), uri, 1);
        kItem.addFlags(268435456);
        try {
            context.startActivity(kItem);
        } catch (ActivityNotFoundException e2) {
            ScreenshotLog.error(TAG, "start share activity error ");
        }
        // State is cleared after the launch attempt, including when no activity was found, so a
        // repeat call returns early.
        clearState();
    }

    /**
     * Acts only when no share file exists and a source package is recorded: it rewrites kItem's
     * action to the not-supported action, launches it in a new task and clears state. With a share
     * file present it only logs, and without a source package it does nothing.
     */
    public void startShareActivityForFail(Context context, Intent kItem) {
        String fatalLog;
        if (context == null) {
            return;
        }
        File file = this.shareFile;
        if (file != null && file.exists()) {
            ScreenshotLog.info(TAG, "mShareFile not null, not fail");
        } else if (hasSourcePackage()) {
            kItem.setAction("com.huawei.HwMultiScreenShot.action.NOT_SUPPORT");
            kItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(kItem);
            } catch (ActivityNotFoundException e) {
                fatalLog = "startShareActivityForFail ActivityNotFoundException ";
                ScreenshotLog.error(TAG, fatalLog);
            } catch (Exception e2) {
                fatalLog = "startShareActivityForFail error";
                ScreenshotLog.error(TAG, fatalLog);
            }
            clearState();
        }
    }
}
