// Stand-in for the vendor framework's ContentResolverEx: hands on to the stock ContentResolver.registerContentObserver for a user.
package com.huawei.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class ContentResolverEx {
    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userHandle) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer, userHandle);
    }
}
