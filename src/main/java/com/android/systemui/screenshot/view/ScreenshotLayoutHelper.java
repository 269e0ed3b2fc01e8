/*
 * Sizes and places the floating screenshot-preview window. One instance is created when the class
 * loads, and it reads the stroke and padding dimensions once from the application context.
 * setupWindowParams fills WindowManager.LayoutParams with the window type, flags and animation
 * style, and with a size built from a quarter-scale shot plus paddings, button area and selection
 * area. It then sets the x and y position from orientation, layout direction, notch state and the
 * small flag. param.width must be set before x, because the landscape right-to-left branch
 * subtracts it.
 */
package com.android.systemui.screenshot.view;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenshot.ScreenshotApplication;

public class ScreenshotLayoutHelper {
    private static final ScreenshotLayoutHelper instance = new ScreenshotLayoutHelper();
    /**
     * Read once at class load and added to every horizontal offset, so later changes to the safe
     * inset are not picked up.
     */
    private static final int screenFlag = DisplayUtils.getSafeInsetSide();
    private final int paddingBottom;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;
    private final int strokeWidth;

    private ScreenshotLayoutHelper() {
        Resources resources = ScreenshotApplication.getAppContext().getResources();
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.shot_preview_shadow_stroke_width);
        this.paddingTop = resources.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_top);
        this.paddingBottom = resources.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_bottom);
        this.paddingLeft = resources.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_left);
        this.paddingRight = resources.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_right);
    }

    public static ScreenshotLayoutHelper getInstance() {
        return instance;
    }

    public void setupWindowParams(Context context, WindowManager.LayoutParams param, Bitmap shot, int type, boolean small) {
        // Returns without touching param when context or shot is null; param itself is not
        // checked.
        if (context == null || shot == null) {
            ScreenshotLog.warn("ScreenshotLayoutParams", "setupWindowParams invalid var");
            return;
        }

        param.type = 2036;
        param.flags = 17303432;
        param.format = PixelFormat.TRANSLUCENT;
        param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        param.gravity = Gravity.TOP | Gravity.START;
        new WindowManagerEx.LayoutParamsEx(param).addHwFlags(128);
        boolean hasNotch = ScreenshotUtil.hasNotch(context);
        boolean layoutRtl = DisplayUtils.isLayoutRtl();
        // Type 1 selects the plain slide styles and any other type the WithoutFadeOut ones. A
        // notch selects the Small variant, and right-to-left layout selects the style without Left
        // in its name. For example, type 1 with a notch in left-to-right layout gives
        // Anim_ScreenShotLeftSmall.
        param.windowAnimations = type == 1 ? (hasNotch ? layoutRtl ? R.style.Anim_ScreenShotRightSmall : R.style.Anim_ScreenShotLeftSmall : layoutRtl ? R.style.Anim_ScreenShotRight : R.style.Anim_ScreenShotLeft) : (hasNotch ? layoutRtl ? R.style.Anim_ScreenShotWithoutFadeOutSmall : R.style.Anim_ScreenShotWithoutFadeOutLeftSmall : !layoutRtl ? R.style.Anim_ScreenShotWithoutFadeOutLeft : R.style.Anim_ScreenShotWithoutFadeOut);
        param.setTitle("ScreenshotAnimation");

        Resources resources = context.getResources();
        // Integer division truncates the quarter width, so a 1082-pixel shot adds 270. Left
        // padding is counted twice and right padding once.
        param.width = 0 + 0 + 0 + (shot.getWidth() / 4) + (this.strokeWidth * 2) + (this.paddingLeft * 2) + this.paddingRight;
        // computeBitmapHeight already holds two top paddings and one bottom padding, so the sum
        // contains three top and two bottom paddings.
        param.height = 0 + 0 + 0 + computeBitmapHeight(shot) + getButtonAreaHeight(resources, small) + this.paddingBottom + getSelectAreaHeight(resources, small) + this.paddingTop;

        int actualWidth;
        Resources res = context.getResources();

        int marginstart = res.getDimensionPixelSize(R.dimen.shot_preview_marginstart);
        int marginend = res.getDimensionPixelSize(R.dimen.shot_preview_marginend);
        Configuration configuration = res.getConfiguration();
        if (configuration.orientation != ORIENTATION_LANDSCAPE) {
            if (!DisplayUtils.isLayoutRtl()) {
                actualWidth = marginstart + screenFlag;
            } else {
                // Portrait right-to-left subtracts only the quarter-width shot from the right
                // edge, not the whole window width.
                actualWidth = DisplayUtils.getCachedScreenWidth() - shot.getWidth() / 4 - marginend - this.paddingRight - screenFlag;
            }
        } else {
            boolean displayHasNotch = DisplayUtils.hasNotch();
            int notch_marginLeft = displayHasNotch ? DisplayUtils.getNotchHeight() : 0;
            boolean isNavbarHidden = ScreenshotUtil.isNavbarHidden(context);
            // The navigation bar height is used only when isNavbarHidden reports true; otherwise
            // the value is 0.
            int navbarHeight = isNavbarHidden ? DisplayUtils.getNavigationBarHeight(context) : 0;
            if (!DisplayUtils.isLayoutRtl()) {
                if (DisplayUtils.getDisplayRotation() == 1) {
                    // At rotation 1, when the context-based check finds no notch, the display's
                    // notch height is added to the start margin.
                    marginstart += !hasNotch ? notch_marginLeft : 0;
                }
                actualWidth = screenFlag + marginstart;
            } else {
                // The notch offset is dropped only in that same case: rotation 1 with no
                // context-reported notch.
                int notchOffset = (DisplayUtils.getDisplayRotation() != 1 || hasNotch) ? notch_marginLeft : 0;
                // Measured from the right screen edge, so this depends on param.width computed
                // above. It subtracts the start margin, not the end margin.
                actualWidth = DisplayUtils.getCachedScreenWidth() - param.width - marginstart - notchOffset - navbarHeight - screenFlag;
            }
        }
        param.x = actualWidth;

        int actualHeight = 0;
        Resources res1 = context.getResources();
        int marginbottom = res1.getDimensionPixelSize(R.dimen.shot_preview_marginbottom);

        if (small) {
            int marginbottom_smallmagic = res1.getDimensionPixelSize(R.dimen.shot_preview_marginbottom_small);
            // Small mode keeps a fixed small margin under the window. For example, height 2340,
            // window 800 and margin 40 give y = 1500.
            actualHeight = DisplayUtils.getCachedScreenHeight() - param.height - marginbottom_smallmagic;
        } else if (res1.getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            // Landscape subtracts the quarter-height shot, two top paddings, the button area, the
            // bottom margin and the selection area, instead of param.height.
            actualHeight = (DisplayUtils.getCachedScreenHeight()  - shot.getHeight() / 4) - ((this.paddingTop * 2) + getButtonAreaHeight(res1, small) + marginbottom + getSelectAreaHeight(res1, small));
        } else {
            // Portrait leaves 1.7 navigation-bar heights below the window, truncated to int. For
            // example, 2340 - 800 - 170 = 1370 for a 100-pixel bar.
            actualHeight = DisplayUtils.getCachedScreenHeight() - param.height - ((int)(DisplayUtils.getNavigationBarHeight(context) * 1.7F));
        }
        param.y = actualHeight;
    }

    /**
     * A base margin plus two button heights plus a middle margin. Small mode uses smaller margin
     * dimensions but the same button height.
     */
    private int getButtonAreaHeight(Resources res, boolean small) {
        int baseMargin;
        int middleMarginRes;
        if (small) {
            baseMargin = res.getDimensionPixelSize(R.dimen.select_screenshot_area_margin_bottom_small);
            middleMarginRes = R.dimen.emui_dimens_element_vertical_middle_small;
        } else {
            baseMargin = res.getDimensionPixelSize(R.dimen.emui_dimens_element_vertical_large);
            middleMarginRes = R.dimen.emui_dimens_element_vertical_middle;
        }
        return baseMargin + res.getDimensionPixelSize(R.dimen.button_height) + res.getDimensionPixelSize(R.dimen.button_height) + res.getDimensionPixelSize(middleMarginRes);
    }

    private int getSelectAreaHeight(Resources res, boolean small) {
        return res.getDimensionPixelSize(small ? R.dimen.select_screenshot_area_margin_bottom_small : R.dimen.select_screenshot_area_margin_bottom) + res.getDimensionPixelSize(R.dimen.select_screenshot_area_height);
    }

    /**
     * The preview frame's height: the quarter-height shot, the stroke on both sides, two top
     * paddings and one bottom padding. For example, a 2340-pixel shot contributes 585 before
     * padding.
     */
    public int computeBitmapHeight(Bitmap shot) {
        return 0 + 0 + 0 + (shot.getHeight() / 4) + (this.strokeWidth * 2) + (this.paddingTop * 2) + this.paddingBottom;
    }
}
