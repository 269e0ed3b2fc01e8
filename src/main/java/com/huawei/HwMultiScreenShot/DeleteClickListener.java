/*
 * Handles the confirm button of the delete dialog that PreviewActivity builds. It deletes the
 * screenshot's content URI through the activity's ContentResolver and logs the outcome. It then
 * marks the activity as deleted, reports a usage event and finishes the activity. The isDeleted
 * flag it sets is what makes PreviewActivity.onPause skip the media scan and the screenshot
 * notification.
 */
package com.huawei.HwMultiScreenShot;

import android.content.DialogInterface;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.common.helper.ScreenshotUtils;

import com.huawei.screenshot.utils.LogBuilder;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final PreviewActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PreviewActivity previewActivity = activity;
        boolean ret = false;
        Uri imgUri = previewActivity.getScreenshotData().getUri();
        if (imgUri != null) {
            ScreenshotLog.info("PreviewActivity",
                    LogBuilder.newBuilder("deleteImage: imgUri:").append(imgUri.toString()).toString());
            int count = 0;
            // The default text is the message logged when a SecurityException is thrown, since
            // that catch leaves it untouched; a successful delete clears it to null so nothing is
            // logged.
            String error = "deleteImage Security";
            try {
                count = previewActivity.getContentResolver().delete(imgUri, null, null);
                error = null;
            } catch (IllegalArgumentException e) {
                error = "deleteImage IllegalArgumentException.";
            } catch (SQLException e) {
                error = "deleteImage delete invalid sql ";
            } catch (IllegalStateException | OperationCanceledException e) {
                error = "deleteImage delete catch " + e.getClass();
            } catch (SecurityException e) {
                // keeps the "deleteImage Security" message
            } catch (Exception e) {
                error =  "deleteImage catch " + e.getClass();
            }
            if (error != null) {
                ScreenshotLog.error("PreviewActivity", error);
            }
            // Success means exactly one row was removed; zero rows (nothing matched) or any
            // exception leaves ret false.
            if (count == 1) {
                ret = true;
            }
            ScreenshotLog.info("PreviewActivity", "deleteImage: count:" + count + " result:" + ret);
        }
        // Set whether or not the delete succeeded, so onPause will not publish the screenshot even
        // after a failed delete.
        activity.isDeleted = true;
        PreviewActivity previewActivity2 = activity;
        if (previewActivity2 == null || TextUtils.isEmpty("multiscreenshot_delete")) {
            ScreenshotLog.error("BigDataReport", "reportMultiScreenShotStop params invalid.");
        } else {
            ScreenshotLog.verbose("BigDataReport", "reportMultiScreenShotDelete->" + "multiscreenshot_delete");
            BigDataReporter.reportEvent(previewActivity2, 4);
        }
        ScreenshotUtils.finishActivity(activity);
    }

    DeleteClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }
}
