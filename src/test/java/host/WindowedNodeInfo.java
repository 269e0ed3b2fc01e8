package host;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

/**
 * The host's accessibility nodes keep their window, as the system's do: a child read with
 * getChild belongs to its parent's window (Robolectric's copy of the child drops it), and
 * getWindow hands out a copy of the window that the caller may recycle. Every test and the start
 * use it (src/test/resources/robolectric.properties).
 */
@Implements(AccessibilityNodeInfo.class)
public class WindowedNodeInfo extends ShadowAccessibilityNodeInfo {
    @Implementation
    @Override
    protected AccessibilityNodeInfo getChild(int index) {
        AccessibilityNodeInfo child = super.getChild(index);
        if (child != null) {
            ((ShadowAccessibilityNodeInfo) Shadow.extract(child)).setAccessibilityWindowInfo(super.getWindow());
        }
        return child;
    }

    @Implementation
    @Override
    protected AccessibilityWindowInfo getWindow() {
        AccessibilityWindowInfo window = super.getWindow();
        return window == null ? null : AccessibilityWindowInfo.obtain(window);
    }
}
