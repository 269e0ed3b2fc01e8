package com.android.systemui.screenshot.util;

import com.huawei.android.app.ActivityManagerEx;

/**
 * Caches the current user id
 *
 */
public class UserUtils {
    /**
     * -1 means not yet read. The id is never refreshed, so later user switches are not seen. If
     * the query returns -1, it is repeated on every call.
     */
    private static int cachedUserId = -1;

    /**
     * getCurrentUserId
     * @return current user id
     */
    public static int getCurrentUserId() {
        if (cachedUserId == -1) {
            cachedUserId = ActivityManagerEx.getCurrentUser();
        }
        return cachedUserId;
    }
}
