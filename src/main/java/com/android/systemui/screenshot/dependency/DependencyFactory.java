/*
 * Maps a requested type to its concrete implementation for Dependency, returning null for any type
 * it does not know.
 */
package com.android.systemui.screenshot.dependency;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class DependencyFactory {
    /**
     * make dependency instance
     *
     * @param clz param
     * @return Object
     */
    public Object createDependency(Class clz) {
        if (clz == null) {
            ScreenshotLog.error("HwDependencyFactory", "createDependency: clz == null !!!");
            return null;
        }

        // isAssignableFrom matches the listed class or any supertype of it, so
        // ScreenshotPolicy.class reaches the fourth branch, while asking for an Impl class itself
        // returns null.
        if (clz.isAssignableFrom(DeviceRestriction.class)) {
            return new DeviceRestrictionImpl();
        } else if (clz.isAssignableFrom(ScreenshotCallback.class)) {
            return new DefaultScreenshotCallback();
        } else if (clz.isAssignableFrom(BdReporter.class)) {
            return new BdReporterImpl();
        } else if (clz.isAssignableFrom(ScreenshotPolicy.class)) {
            return new ScreenshotPolicyImpl();
        } else {
            return null;
        }
    }
}
