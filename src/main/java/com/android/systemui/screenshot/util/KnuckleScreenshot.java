/*
 * Calls the hidden SurfaceControl method setKnuckleScreenShot by reflection, logging instead of
 * throwing when the method is missing or fails.
 */
package com.android.systemui.screenshot.util;

import android.view.SurfaceControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KnuckleScreenshot {
    public static void enableKnuckleScreenshot() {
        try {
            Method method = SurfaceControl.class.getMethod("setKnuckleScreenShot", new Class[0]);
            method.setAccessible(true);
            // The receiver argument is ignored for a static method; getMethod finds only public
            // methods, so a non-public one surfaces as NoSuchMethodException.
            method.invoke(SurfaceControl.class, new Object[0]);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            ScreenshotLog.errorWithThrowable("HideApiUtils",
                "setKnuckleScreenShot fail e class " + "\uff1a " + e.getClass(), e);
        } catch (Exception e) {
            ScreenshotLog.errorWithThrowable("HideApiUtils",
                "setKnuckleScreenShot fail exception class " + "\uff1a " + e.getClass(), e);
        }
    }
}
