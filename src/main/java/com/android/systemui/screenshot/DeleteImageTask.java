/*
 * Deletes a single content URI through the context's content resolver on the AsyncTask background
 * thread, and logs and swallows every failure. Callers start it with execute(uri). The task
 * produces no result, so nothing is delivered back to the UI thread.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.OperationCanceledException;

import com.android.systemui.screenshot.util.ScreenshotLog;

class DeleteImageTask extends AsyncTask<Uri, Void, Void> {
    private Context context;

    DeleteImageTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Void doInBackground(Uri... uris) {
        // Only exactly one URI is accepted; a null array, zero URIs or several URIs fall through
        // to the parameter error log.
        if (uris != null && uris.length == 1) {
            if (uris[0] != null) {
                // Resolver failures are logged by category and swallowed; the catch-all branch
                // logs the exception's class name.
                try {
                    this.context.getContentResolver().delete(uris[0], null, null);
                } catch (SQLException e) {
                    ScreenshotLog.error("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask resolver.delete invalid sql ");
                } catch (IllegalStateException | OperationCanceledException e) {
                    ScreenshotLog.errorWithThrowable("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask resolver.delete catch ", e);
                } catch (SecurityException e) {
                    ScreenshotLog.errorWithThrowable("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask::delete failed catch SecurityException.", e);
                } catch (Exception e) {
                    ScreenshotLog.errorWithThrowable("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask::delete failed. catch " + e.getClass(), e);
                }

                return null;
            }

            // Reached only for a single-element array whose element is null.
            ScreenshotLog.error("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask::delete failed. screenshotUri is null");
            return null;
        }

        ScreenshotLog.error("HwDeleteImageInBackgroundTask", "HwDeleteImageInBackgroundTask:: params is null or params length is invalid");
        return null;
    }
}
