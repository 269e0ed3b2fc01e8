/*
 * Message handler on a given looper that drives editor exits and follow-up work for the activity.
 * Message 100 leaves the simple editor when the activity is paused and, for gesture or smartshot
 * starts, deletes the image. Message 101 crops by the gesture path, and 102 clears the
 * guide-recommend system setting. Any other code only reaches the base handler.
 */
package com.huawei.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;
import com.huawei.screenshot.utils.LogBuilder;

class PhotoEditorHandler extends Handler
{
    final PhotoEditorActivity activity;

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // A null message is ignored and never reaches the base handler.
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 100:
                LogBuilder.logInfo(LogBuilder.start("receive MSG_LEAVE_EDITOR, mIsLeaveEditor:"), this.activity.paused, "PhotoEditorActivity");
                // Needs both paused and an existing editorView; the image deletion below runs
                // whether or not paused is set.
                if (this.activity.paused && this.activity.editorView != null) {
                    this.activity.editorView.setEditorFlag(0);
                    PhotoEditorActivity.leaveSimpleEditor(this.activity);
                }
                if (!"com.huawei.featurelayer.systemservicefeature.HwGestureAction".equals(this.activity.startFrom)
                        && !"com.huawei.smartshot".equals(this.activity.startFrom)) {
                    break;
                } else {
                    this.activity.deleteImage(this.activity.imageUri);
                    break;
                }
            case 101:
                PhotoEditorActivity.cropByGesturePath(this.activity);
                break;
            case 102:
                setGuideRecommendFalse(this.activity);
                break;
        }
        // Every non-null message, handled or not, is passed on to the default Handler handling.
        super.handleMessage(message);
    }

    PhotoEditorHandler(PhotoEditorActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * Writes the string "false" to the smartshot_guide_recommend system setting only when
     * ScreenshotUtils reports it as on; write failures are logged and otherwise ignored.
     */
    void setGuideRecommendFalse(Context ctx) {
        if (ScreenshotUtils.isGuideRecommend(ctx)) {
            ScreenshotLog.info("PhotoEditorActivity", "onResume setGuideRecommend.");
            ScreenshotLog.info("Utils", "setGuideRecommend: false");
            ContentResolver contentResolver = ctx.getContentResolver();
            if (contentResolver != null) {
                try {
                    Settings.System.putString(contentResolver, "smartshot_guide_recommend", "false");
                } catch (SecurityException e) {
                    ScreenshotLog.error("Utils", "can not write to setting database, SecurityException");
                } catch (IllegalArgumentException e2) {
                    ScreenshotLog.error("Utils", "can not write to setting database, IllegalArgumentException");
                } catch (Exception e3) {
                    ScreenshotLog.error("Utils", "can not write to setting database, Exception.");
                }
            }
        }
    }
}
