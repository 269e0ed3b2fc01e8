/*
 * Runnable that tags a screenshot file with a security label through the file protection policy
 * manager. It takes the file path from the given actions object and needs a non-null context and a
 * non-empty path. Each way it can stop before labeling logs its own error message.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.text.TextUtils;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.android.content.ContextEx;
import com.huawei.fileprotect.HwSfpPolicyManager;

public final class SecurityLabelTask implements Runnable {

    public final ScreenshotActions info;
    public final Context context;

    public SecurityLabelTask(ScreenshotActions info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public final void run() {
        ScreenshotActions info = this.info;
        Context context = this.context;
        // info itself must be non-null; only its filePath is checked.
        String filePath = info.filePath;
        String message;
        if (context != null && !TextUtils.isEmpty(filePath)) {
            // The label is applied through the credential-protected storage context.
            Context ceContext = ContextEx.createCredentialProtectedStorageContext(context);
            if (ceContext == null) {
                message = "setSecurityProtect create ce context failed.";
            } else {
                HwSfpPolicyManager manager = HwSfpPolicyManager.getDefault();
                if (manager != null) {
                    // On success it logs setLabel's return value and returns, which skips the
                    // error log at the end.
                    ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil",
                            "setSecurityProtect setLabel " + manager.setLabel(ceContext, filePath, "SecurityLevel", "S3", 0));
                    return;
                }
                message = "setSecurityProtect policy manager invalid.";
            }
        } else {
            message = "setSecurityProtect params invalid.";
        }
        // Reached on each failure path with the message chosen above.
        ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", message);
    }

}
