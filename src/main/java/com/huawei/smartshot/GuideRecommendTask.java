/*
 * Hides the activity's system UI, then switches off the guide-recommend setting so the
 * recommendation is pending only until the first successful write. The setting is read as a
 * string, and any value other than "false", a missing one included, means a recommendation is
 * still pending and "false" is written. A failed write is logged with a message naming the
 * exception type and is not retried.
 */
package com.huawei.smartshot;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * hides the system ui and clears the guide recommend flag in settings.
 */
class GuideRecommendTask implements Runnable {
    final CropActivity activity;

    GuideRecommendTask(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void run() {
        activity.hideSystemUi();
        Context context = activity;
        boolean isRecommend = true;
        if (context != null) {
            String value = Settings.System.getString(context.getContentResolver(), "smartshot_guide_recommend");
            ScreenshotLog.info("CompatUtils_Smart", "isRecommend = " + value);
            // A missing setting reads as null, which is not "false", so it counts as recommended.
            isRecommend = !"false".equals(value);
        }
        if (isRecommend) {
            ScreenshotLog.info("CropActivity", "onResume setGuideRecommend.");
            Context settingContext = activity;
            ScreenshotLog.info("CompatUtils_Smart", "setGuideRecommend: false");
            if (settingContext != null) {
                ContentResolver contentResolver = settingContext.getContentResolver();
                if (contentResolver != null) {
                    // Default message, used as it stands when the write throws
                    // IllegalArgumentException.
                    String message = "can not write to setting database, IllegalArgumentException";
                    try {
                        Settings.System.putString(contentResolver, "smartshot_guide_recommend", "false");
                        // Returning on success skips the error log below.
                        return;
                    } catch (SecurityException e) {
                        message = "can not write to setting database, SecurityException";
                    } catch (IllegalArgumentException e) {
                        // keeps the default message
                    } catch (Exception e) {
                        message = LogBuilder.messageOf(e,
                            LogBuilder.startMessage("can not write to setting database, Exception"));
                    }
                    ScreenshotLog.error("CompatUtils_Smart", message);
                }
            }
        }
    }
}
