package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for another app on the device that starts the scroll shot and takes the long picture
 * back: a package with an activity and a service for its share action and an activity for the
 * outer preview, installed as a system app or not. It only receives. Grants is the system's record
 * of the uri grants the app makes (the host's activity manager keeps none).
 */
public final class ReceivingApp {
    public static final String PACKAGE = "com.example.receiver";
    public static final String SHARE_ACTION = "com.example.receiver.RECEIVE_SCROLLSHOT";
    public static final String SHARE_ACTIVITY = "com.example.receiver.ShareActivity";
    public static final String SHARE_SERVICE = "com.example.receiver.ShareService";
    public static final String PREVIEW_ACTION = "com.huawei.HwMultiScreenShot.action.START_OUTTER_PREVIEW";

    private ReceivingApp() {
    }

    /** Installs the package, with the system-app flag when system is true; no grants yet. */
    public static void install(Application app, boolean system) {
        Grants.GRANTED.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(PACKAGE, SHARE_ACTIVITY);
        ComponentName service = new ComponentName(PACKAGE, SHARE_SERVICE);
        ComponentName preview = new ComponentName(PACKAGE, PACKAGE + ".PreviewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter(SHARE_ACTION));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(SHARE_ACTION));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, new IntentFilter(PREVIEW_ACTION));
    }

    /** The intent the app sent to this package (an activity's or a service's start), or null. */
    public static Intent received(Application app) {
        List<Intent> sent = new ArrayList<>(shadowOf(app).getAllStartedServices());
        if (shadowOf(app).peekNextStartedActivity() != null) {
            sent.add(0, shadowOf(app).peekNextStartedActivity());
        }
        for (Intent intent : sent) {
            if (PACKAGE.equals(intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** The uri grants the app made, as "package uri mode" lines. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Grants extends ShadowContextImpl {
        public static final List<String> GRANTED = new ArrayList<>();

        @Implementation
        protected void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            GRANTED.add(toPackage + " " + uri + " " + modeFlags);
        }
    }
}
