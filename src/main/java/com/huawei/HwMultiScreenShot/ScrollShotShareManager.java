/*
 * Holds one pending request to pass a long screenshot to another app and carries it out once.
 * readShareExtras copies share type, action, target package and component from an incoming intent,
 * and accepts a non-empty package only if PackageUtils reports it as a system app. isShareReady
 * requires all four values to be non-empty. shareScrollShot then builds an intent for that
 * component, grants the target package access to the image uri, and starts it as an activity or as
 * a service for the current user before clearing the four values. The state lives in a lazily
 * created singleton.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.OperationCanceledException;
import android.os.UserHandle;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.ContextEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.screenshot.utils.ScreenshotLog;

public class ScrollShotShareManager {
    /**
     * Extra names read from the incoming intent; all four must be present for readShareExtras to
     * accept it.
     */
    private static final String COMPONENT_NAME_KEY = "componentName";
    private static final String PACKAGE_NAME_KEY = "packageName";
    private static final String SHARE_ACTION_KEY = "shareAction";
    /**
     * Recognised shareType values; shareScrollShot logs and drops any other value.
     */
    private static final String SHARE_TO_ACTIVITY = "shareToActivity";
    private static final String SHARE_TO_SERVICE = "shareToService";
    private static final String SHARE_TYPE_KEY = "shareType";
    private static final String TAG = "ShareScrollShot";
    private static ScrollShotShareManager instance = null;
    /**
     * The four share fields are null until readShareExtras succeeds, and null again after
     * shareScrollShot or clearShareParams.
     */
    private String redirectComponent;
    private String redirectPackage;
    private String shareAction;
    private String shareType;

    private ScrollShotShareManager() {
    }

    /**
     * Creates the instance on first call; the static synchronized modifier and the inner block
     * both lock the class object, so concurrent first calls still create only one.
     */
    public static synchronized ScrollShotShareManager getInstance() {
        ScrollShotShareManager scrollShotShareManager;
        synchronized (ScrollShotShareManager.class) {
            if (instance == null) {
                instance = new ScrollShotShareManager();
            }
            scrollShotShareManager = instance;
        }
        return scrollShotShareManager;
    }

    /**
     * Addresses the intent to the stored package and component with the stored action. The MIME
     * type comes from the content resolver, and if that lookup throws the type is null and the
     * intent carries only the uri. The target package is granted access to the uri before the
     * intent is returned.
     */
    private Intent createShareIntent(Context context, Uri uri) {
        Intent intent = new Intent(this.shareAction);
        intent.setClassName(this.redirectPackage, this.redirectComponent);
        // Holds the log text until getType replaces it, so the SQLException branch logs this
        // message.
        String str = "getShareIntent getType invalid sql ";
        try {
            str = context.getContentResolver().getType(uri);
        } catch (SQLException e) {
            ScreenshotLog.error(TAG, str);
            str = null;
        } catch (IllegalStateException | OperationCanceledException e2) {
            ScreenshotLog.error(TAG, "getShareIntent getType catch " + e2.getClass());
            str = null;
        } catch (Exception e3) {
            ScreenshotLog.error(TAG, "getShareIntent catch " + e3.getClass());
            str = null;
        }
        intent.setDataAndType(uri, str);
        context.grantUriPermission(this.redirectPackage, uri, 3);
        intent.addFlags(268435456);
        return intent;
    }

    /**
     * Null arguments or an incomplete request only log an error and keep the stored fields.
     * Otherwise the request is consumed: after one start attempt, successful or not, or after an
     * unsupported type, all four fields are cleared, so a second call logs "not ready".
     */
    public void shareScrollShot(Context context, Uri uri) {
        String errorMessage;
        if (context == null || uri == null) {
            errorMessage = "shareScrollShot context or uri is invalid.";
        } else if (!isShareReady()) {
            errorMessage = "shareScrollShot not ready for share";
        } else {
            if (this.shareType.equals(SHARE_TO_ACTIVITY)) {
                Intent shareIntent = createShareIntent(context, uri);
                try {
                    ScreenshotLog.info(TAG, "startShareActivity share scroolshot image");
                    context.startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    ScreenshotLog.error(TAG, "startShareActivity ActivityNotFoundException: start share activity error ");
                } catch (Exception e2) {
                    ScreenshotLog.error(TAG, "startShareActivity catch " + e2.getClass());
                }
            } else if (!this.shareType.equals(SHARE_TO_SERVICE)) {
                ScreenshotLog.info(TAG, "shareScrollShot not support share type:" + this.shareType);
            } else {
                Intent shareIntent = createShareIntent(context, uri);
                try {
                    // The service is started as the user returned by
                    // ActivityManagerEx.getCurrentUser.
                    UserHandle userHandle = UserHandleEx.getUserHandle(ActivityManagerEx.getCurrentUser());
                    ScreenshotLog.info(TAG, "startShareService share scroolshot image");
                    ContextEx.startServiceAsUser(context, shareIntent, userHandle);
                } catch (IllegalStateException e3) {
                    ScreenshotLog.error(TAG, "startShareService IllegalStateException");
                } catch (Exception e4) {
                    ScreenshotLog.error(TAG, "startShareService catch : " + e4.getClass());
                }
            }
            ScreenshotLog.info(TAG, "release share scrollshot params");
            this.shareType = null;
            this.shareAction = null;
            this.redirectPackage = null;
            this.redirectComponent = null;
            return;
        }
        ScreenshotLog.error(TAG, errorMessage);
    }

    /**
     * Returns true only when all four extras exist and the package check passes. The values are
     * stored even if empty, so an intent with an empty package name returns true here but later
     * fails isShareReady. A missing extra returns false and leaves the stored fields alone. A null
     * intent or a parcel error is caught, logged, and returns false.
     */
    public boolean readShareExtras(Context context, Intent intent) {
        String errorMessage = "isShareScroolShot BadParcelableException";
        try {
            if (!intent.hasExtra(SHARE_TYPE_KEY)) {
                ScreenshotLog.info(TAG, "isShareScroolShot intent has no share type");
                return false;
            } else if (!intent.hasExtra(SHARE_ACTION_KEY)) {
                ScreenshotLog.info(TAG, "isShareScroolShot intent has no share action");
                return false;
            } else if (!intent.hasExtra(PACKAGE_NAME_KEY)) {
                ScreenshotLog.info(TAG, "isShareScroolShot intent has no package name");
                return false;
            } else if (!intent.hasExtra(COMPONENT_NAME_KEY)) {
                ScreenshotLog.info(TAG, "isShareScroolShot intent has no component name");
                return false;
            } else {
                String packageName = intent.getStringExtra(PACKAGE_NAME_KEY);
                if (!TextUtils.isEmpty(packageName) && !PackageUtils.isSystemApp(context, packageName)) {
                    ScreenshotLog.info(TAG, "isShareScroolShot package is not a system app");
                    return false;
                }
                this.shareType = intent.getStringExtra(SHARE_TYPE_KEY);
                this.shareAction = intent.getStringExtra(SHARE_ACTION_KEY);
                this.redirectPackage = packageName;
                this.redirectComponent = intent.getStringExtra(COMPONENT_NAME_KEY);
                ScreenshotLog.info(TAG, "isShareScroolShot mShareType:" + this.shareType + " mShareAction:" + this.shareAction + " mRedirectPackage:" + this.redirectPackage + " mRedirectComponent:" + this.redirectComponent);
                return true;
            }
        } catch (BadParcelableException e2) {
            // keeps the default message
        } catch (Exception e) {
            errorMessage = "isShareScroolShot catch : " + e.getClass();
        }
        ScreenshotLog.info(TAG, errorMessage);
        ScreenshotLog.info(TAG, "isShareScroolShot read intent share extra failed.");
        return false;
    }

    /**
     * Logs the four values on every call, then requires each to be non-empty; a shareType of ""
     * alone makes it false.
     */
    public boolean isShareReady() {
        ScreenshotLog.info(TAG, "isShareScroolShot mShareType:" + this.shareType + " mShareAction:" + this.shareAction + " mRedirectPackage:" + this.redirectPackage + " mRedirectComponent:" + this.redirectComponent);
        return !TextUtils.isEmpty(this.shareType) && !TextUtils.isEmpty(this.shareAction) && !TextUtils.isEmpty(this.redirectPackage) && !TextUtils.isEmpty(this.redirectComponent);
    }

    public void clearShareParams() {
        ScreenshotLog.info(TAG, "release share scrollshot params");
        this.shareType = null;
        this.shareAction = null;
        this.redirectPackage = null;
        this.redirectComponent = null;
    }
}
