/*
 * Gives the screenshot preview a rounded-rectangle outline. The corner radius comes from a
 * dimension resource, and the vertical bounds come from the view height and the owner's preview
 * height.
 */
package com.android.systemui.screenshot;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

/**
 * Rounded outline for the screenshot preview.
 */
class PreviewOutlineProvider extends ViewOutlineProvider {
    final GlobalScreenshot owner;

    PreviewOutlineProvider(GlobalScreenshot owner) {
        this.owner = owner;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (view == null || outline == null) {
            ScreenshotLog.warnArgs("get view or outline is null");
            return;
        }
        int radius = owner.mContext.getResources()
                .getDimensionPixelSize(R.dimen.bg_screenshot_preview_radius_outter);
        // paddingY is half the spare height. For a view 1000 px tall and a preview 800 px tall, it
        // is 100, shadowLen is 50, and the rect spans y 100 to 850.
        int paddingY = (int) ((view.getHeight() - owner.mPreviewHeight) * 0.5F);
        int shadowLen = paddingY / 2;
        outline.setRoundRect(new Rect(0, paddingY, view.getWidth(), owner.mPreviewHeight + shadowLen),
                radius);
        // Full alpha keeps any shadow cast from this outline fully opaque.
        outline.setAlpha(1.0F);
    }
}
