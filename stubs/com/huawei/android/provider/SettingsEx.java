// Stand-in for the vendor framework's SettingsEx: hands on to the stock android.provider.Settings.Secure.
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static class Secure {
        public static String getUserSetupComplete() {
            return Settings.Secure.USER_SETUP_COMPLETE;
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
            return Settings.Secure.getIntForUser(resolver, name, def, userHandle);
        }
    }
}
