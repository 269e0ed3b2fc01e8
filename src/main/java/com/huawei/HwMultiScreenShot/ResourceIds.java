/*
 * Holds the six thumbnail animation background drawable ids in order, for callers to index.
 */
package com.huawei.HwMultiScreenShot;

public final class ResourceIds {
    public static final int[] iconResIds = {R.drawable.screenshot_thumb_animation_bg1, R.drawable.screenshot_thumb_animation_bg2, R.drawable.screenshot_thumb_animation_bg3, R.drawable.screenshot_thumb_animation_bg4, R.drawable.screenshot_thumb_animation_bg5, R.drawable.screenshot_thumb_animation_bg6};
}
