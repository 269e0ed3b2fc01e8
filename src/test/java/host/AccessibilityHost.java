package host;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The host's accessibility manager: binds an accessibility service while
 * Settings.Secure enabled_accessibility_services lists it (creating it and calling its
 * onServiceConnected, as the system does), unbinds it when it leaves the list, and hands it the
 * screen's one application window: a root view filling the screen that holds a vertical ScrollView
 * from below the status bar to the bottom, with a child taller than itself (the page). For a page
 * of two columns it holds two such ScrollViews side by side, each half the screen wide.
 */
public final class AccessibilityHost {
    private final Context context;
    private final Class<? extends AccessibilityService> serviceClass;
    private final Rect screen;
    private final int statusBarHeight;
    private final boolean columns;
    private ServiceController<? extends AccessibilityService> bound;

    public AccessibilityHost(Context context, Class<? extends AccessibilityService> serviceClass, Rect screen,
            int statusBarHeight) {
        this(context, serviceClass, screen, statusBarHeight, false);
    }

    public AccessibilityHost(Context context, Class<? extends AccessibilityService> serviceClass, Rect screen,
            int statusBarHeight, boolean columns) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.screen = new Rect(screen);
        this.statusBarHeight = statusBarHeight;
        this.columns = columns;
    }

    /** Binds or unbinds the service to match the setting; call it as time passes. */
    public void sync() {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        String name = new ComponentName(context, serviceClass).flattenToString();
        boolean listed = false;
        if (!TextUtils.isEmpty(enabled)) {
            for (String entry : enabled.split(":")) {
                listed |= name.equals(entry);
            }
        }
        if (listed && bound == null) {
            bound = Robolectric.buildService(serviceClass).create();
            AccessibilityService service = bound.get();
            AccessibilityWindowInfo window = applicationWindow();
            shadowOf(service).setWindows(Collections.singletonList(window));
            shadowOf(service).setRootInActiveWindow(window.getRoot());
            try {
                Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
                connected.setAccessible(true);
                connected.invoke(service);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (!listed && bound != null) {
            bound.destroy();
            bound = null;
        }
    }

    /** The bound service, or null. */
    public AccessibilityService service() {
        return bound == null ? null : bound.get();
    }

    private AccessibilityWindowInfo applicationWindow() {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", screen, false);
        Rect scrollBounds = new Rect(screen.left, screen.top + statusBarHeight, screen.right, screen.bottom);
        if (columns) {
            scrollBounds.right = screen.centerX();
            addScrollView(root, scrollBounds);
            scrollBounds = new Rect(screen.centerX(), scrollBounds.top, screen.right, screen.bottom);
        }
        addScrollView(root, scrollBounds);
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setType(AccessibilityWindowInfo.TYPE_APPLICATION);
        shadowOf(window).setBoundsInScreen(screen);
        shadowOf(window).setActive(true);
        shadowOf(window).setFocused(true);
        shadowOf(window).setRoot(root);
        shadowOf(root).setAccessibilityWindowInfo(window);
        return window;
    }

    private void addScrollView(AccessibilityNodeInfo root, Rect bounds) {
        AccessibilityNodeInfo scrollView = node("android.widget.ScrollView", bounds, true);
        AccessibilityNodeInfo page = node("android.widget.LinearLayout", bounds, false);
        shadowOf(root).addChild(scrollView);
        shadowOf(scrollView).addChild(page);
    }

    private AccessibilityNodeInfo node(String className, Rect bounds, boolean scrollable) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName("com.example.page");
        node.setClassName(className);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        node.setScrollable(scrollable);
        if (scrollable) {
            node.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
        return node;
    }
}
