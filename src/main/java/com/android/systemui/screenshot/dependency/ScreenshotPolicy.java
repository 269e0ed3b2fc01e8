package com.android.systemui.screenshot.dependency;

import android.content.Context;

/**
 * Obtained through Dependency; for this type DependencyFactory supplies ScreenshotPolicyImpl.
 */
public interface ScreenshotPolicy {
    /**
     * if allow blur,return true ,other false.
     *
     * @param context param
     * @return isblur
     */
    boolean isBlurEnabled(Context context);

    /**
     * screenshot is allowed or not.
     *
     * @param context param
     * @return isAllow
     */
    boolean isScreenshotAllowed(Context context);
}
