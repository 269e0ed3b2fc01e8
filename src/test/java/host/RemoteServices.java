package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import standin.remote.DecisionServiceStandIn;
import standin.remote.DetectionServiceStandIn;

/**
 * The host's part: the other apps' services that the app binds answer through their stand-ins.
 */
public final class RemoteServices {
    private RemoteServices() {
    }

    public static void register(Application app) {
        bindable(app, DecisionServiceStandIn.class, DecisionServiceStandIn.PACKAGE, DecisionServiceStandIn.ACTION);
        bindable(app, DetectionServiceStandIn.class, DetectionServiceStandIn.PACKAGE,
                DetectionServiceStandIn.ACTION_EDITOR, DetectionServiceStandIn.ACTION_CAPTURE);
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
