package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.android.systemui.screenshot.TakeScreenshotService;

import org.robolectric.Robolectric;

import standin.remote.DecisionServiceStandIn;
import standin.remote.DetectionServiceStandIn;

/**
 * The host's part: the other apps' services that the app binds answer through their stand-ins,
 * and the system's screenshot service is the app's own TakeScreenshotService.
 */
public final class RemoteServices {
    private RemoteServices() {
    }

    public static void register(Application app) {
        bindable(app, DecisionServiceStandIn.class, DecisionServiceStandIn.PACKAGE, DecisionServiceStandIn.ACTION);
        bindable(app, DetectionServiceStandIn.class, DetectionServiceStandIn.PACKAGE,
                DetectionServiceStandIn.ACTION_EDITOR, DetectionServiceStandIn.ACTION_CAPTURE);
    }

    /** Binds of the screenshot service the framework names (config_screenshotServiceComponent) reach the app's. */
    public static void registerSystemScreenshotService(Application app) {
        ComponentName system = ComponentName.unflattenFromString(android.content.res.Resources.getSystem()
                .getString(com.android.internal.R.string.config_screenshotServiceComponent));
        Intent intent = new Intent().setComponent(system);
        IBinder binder = Robolectric.buildService(TakeScreenshotService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, system, binder);
    }

    private static void bindable(Application app, Class<? extends Service> service, String pkg, String... actions) {
        Service instance = Robolectric.buildService(service).create().get();
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(pkg);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(pkg, service.getName()), instance.onBind(intent));
        }
    }
}
