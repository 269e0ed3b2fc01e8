package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import com.huawei.HwMultiScreenShot.DisplayUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.device.StandInScreen;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The system's part in a scrolling screenshot: the device (free storage, another app's page on
 * screen), the start of MultiScreenShotService with its intent (as the capture's scroll-shot
 * button sends it), and the accessibility manager that binds ViewAnalysisService while the
 * service lists it. The components are found by the names the manifest gives them.
 */
public final class ScrollShotSystem {
    public static final String START_ACTION = "com.huawei.HwMultiScreenShot.start";

    private final Application app;
    private final AccessibilityHost accessibility;
    private ServiceController<? extends Service> controller;

    public ScrollShotSystem(Application app) {
        this(app, false);
    }

    @SuppressWarnings("unchecked")
    private ScrollShotSystem(Application app, boolean columns) {
        this.app = app;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ActivityManager.RunningTaskInfo onScreen = new ActivityManager.RunningTaskInfo();
        onScreen.topActivity = new ComponentName("com.example.page", "com.example.page.PageActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(onScreen));
        accessibility = new AccessibilityHost(app,
                (Class<? extends AccessibilityService>) component("com.huawei.HwMultiScreenShot.ViewAnalysisService"),
                StandInScreen.getScreenBounds(), DisplayUtils.getStatusBarHeight(app), columns);
    }

    /**
     * The same system on a tablet (ro.build.characteristics) held in landscape, 2560 x 1600, whose
     * page on screen has two columns side by side: the stand-in screen shows its picture's halves
     * as two panes that scroll on their own, and the page's window holds a ScrollView for each.
     */
    public static ScrollShotSystem withTwoColumns(Application app) {
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-xhdpi");
        StandInScreen.setColumns(true);
        return new ScrollShotSystem(app, true);
    }

    /** Starts MultiScreenShotService with the start intent. */
    public Service start() {
        return start(new Bundle());
    }

    /** Starts MultiScreenShotService with the start intent carrying the extras another app put in. */
    @SuppressWarnings("unchecked")
    public Service start(Bundle extras) {
        Class<? extends Service> serviceClass =
                (Class<? extends Service>) component("com.huawei.HwMultiScreenShot.MultiScreenShotService");
        Intent intent = new Intent(START_ACTION).setComponent(new ComponentName(app, serviceClass)).putExtras(extras);
        controller = Robolectric.buildService(serviceClass, intent).create();
        controller.startCommand(0, 1);
        return controller.get();
    }

    /**
     * Lets time pass (the main looper and the bound accessibility service follow it) until the
     * service stops itself or timeoutMs of real time go by, as its work runs on its own threads.
     * Returns whether it stopped itself.
     */
    public boolean runUntilStopped(long timeoutMs) {
        return runUntil(() -> shadowOf(controller.get()).isStoppedBySelf(), timeoutMs);
    }

    /** Lets time pass as runUntilStopped does until done holds; returns whether it does. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            accessibility.sync();
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * The storage permission is not granted: the package manager reports it denied as well (by
     * default the host counts every permission the manifest asks for as granted there).
     */
    public void withholdStoragePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)).toArray(String[]::new);
    }

    /**
     * The system's permission dialog for the activity's last request: the user allows or denies,
     * and the activity gets the result.
     */
    public void answerPermissionRequest(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the activity the app asked for last (kept in the list of started activities), as the
     * system resolves its intent in this package: for a stored long screenshot, the editor that
     * previews it. Returns the activity, or null when none was asked for or none resolves.
     */
    @SuppressWarnings("unchecked")
    public Activity startRequestedActivity() {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        ResolveInfo resolved = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            return null;
        }
        Class<? extends Activity> activity =
                (Class<? extends Activity>) component(resolved.activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Destroys the service (the system does once it stopped) and unbinds what it left enabled. */
    public void destroy() {
        controller.destroy();
        accessibility.sync();
    }

    /** The bound accessibility service, or null. */
    public AccessibilityService accessibilityService() {
        return accessibility.service();
    }

    private static Class<?> component(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + name, e);
        }
    }
}
