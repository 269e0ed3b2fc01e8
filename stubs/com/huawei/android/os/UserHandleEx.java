// Stand-in for the vendor framework's UserHandleEx: hands on to android.os.UserHandle.
package com.huawei.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle CURRENT = UserHandle.CURRENT;

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
