/*
 * Process-wide service locator that holds one lazily created instance per requested class. get
 * first checks the cache, then asks the DependencyFactory set through setProvider, and with no
 * provider falls back to reflectively calling a concrete class's no-argument constructor. Both
 * methods lock the single sInstance, so lookups and provider changes are serialized.
 */
package com.android.systemui.screenshot.dependency;

import android.util.ArrayMap;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class Dependency {
    /**
     * Keyed by Class; when a provider returns null, null is stored, and that class is asked of the
     * provider again on the next call.
     */
    private final ArrayMap instances = new ArrayMap();

    private static Dependency sInstance = new Dependency();

    private DependencyFactory provider;

    /**
     * get dependency instance
     *
     * @param clazz param
     * @return Object
     */
    public static Object get(Class clazz) {
        Dependency dependency = sInstance;
        if (dependency == null) {
            ScreenshotLog.error("HwDependency", "sDependency is null, class: " + clazz);
            return null;
        }
        synchronized (dependency) {
            Object ret = sInstance.instances.get(clazz);
            if (ret == null) {
                if (clazz == null) {
                    ScreenshotLog.warn("HwDependency", "invalide key");
                } else {
                    ret = sInstance.instances.get(clazz);
                    if (ret == null) {
                        if (sInstance.provider != null) {
                            ret = sInstance.provider.createDependency(clazz);
                            sInstance.instances.put(clazz, ret);
                        } else {
                            ScreenshotLog.warn("HwDependency", "no provider exists.");
                            // 0x600: interface or abstract modifier
                            if ((clazz.getModifiers() & 0x600) == 0) {
                                try {
                                    // Needs an accessible no-argument constructor; otherwise the
                                    // failure is logged and null is returned without caching.
                                    ret = clazz.newInstance();
                                    sInstance.instances.put(clazz, ret);
                                } catch (IllegalAccessException | InstantiationException e) {
                                    ScreenshotLog.warn("HwDependency", "create default imp fail.");
                                }
                            }
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * set dependency factory
     *
     * @param provider param
     */
    public static void setProvider(DependencyFactory provider) {
        Dependency dependency = sInstance;
        synchronized (dependency) {
            // Instances already cached are kept, so the provider must be set before the first get
            // of a class for the factory's choice to apply.
            sInstance.provider = provider;
        }
    }
}
