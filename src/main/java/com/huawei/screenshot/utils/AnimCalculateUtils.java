/*
 * Computes where a screenshot bitmap should sit on screen once its entry animation ends, by
 * fitting it into the editor's display area. A usable width and height come first, from the cached
 * screen size, rotation, status bar, navigation bar and safe insets. Margins from resource
 * dimensions, the top group's scale hint view and menu sizes are then removed, along with side
 * paddings on curved displays. The bitmap is scaled uniformly to fit that area and centered in it.
 * The margins, paddings, display area and usable size live in static fields that every call
 * overwrites, so concurrent calls would clobber each other's values.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.view.DisplayEx;
import com.huawei.screenshot.editor.ui.EditorHeadGroupView;

public class AnimCalculateUtils {

    /**
     * Eight dp converted to pixels once at class load; used only as the gap above the navigation
     * bar for the bottom margin in folded landscape mode.
     */
    private static final int margin = ScreenshotUtils.dpToPx(8);

    /**
     * Reused on every call instead of allocating new rectangles; sDisplayRect keeps the previous
     * call's value when the usable width and height are both zero or less.
     */
    private static final Rect sMargins = new Rect();
    private static final Rect sPaddings = new Rect();
    private static final Rect sDisplayRect = new Rect();
    /**
     * Usable size from the latest call, feeding the right and bottom edges of sDisplayRect.
     */
    private static int displayHeight = 0;
    private static int displayWidth = 0;

    /**
     * Returns null if any argument is null; otherwise returns a pixel rectangle in which the
     * bitmap is scaled to fit and centered, with edges rounded to the nearest pixel.
     */
    public static Rect getAnimLastLocation(Context context, ViewGroup topGroup, ViewGroup bottomGroup, Bitmap bitmapToRender) {
        if (context == null || topGroup == null
                || bottomGroup == null || bitmapToRender == null) {
            ScreenshotLog.error("AnimCalculateUtils", "getAnimaLastLocation param error");
            return null;
        }
        Configuration configuration = context.getResources().getConfiguration();
        int dwidth = DisplayUtils.getCachedScreenWidth();
        int dheight = DisplayUtils.getCachedScreenHeight();
        int viewWidth;
        int viewHeight;
        // The long side becomes the width in landscape and the height in portrait, whichever way
        // the cached size is stored; a cached 1080x2340 in landscape gives viewWidth 2340 and
        // viewHeight 1080.
        if (!DisplayHelper.isPortrait(context)) {
            viewWidth = Math.max(dwidth, dheight);
            viewHeight = Math.min(dwidth, dheight);
        } else {
            viewWidth = Math.min(dwidth, dheight);
            viewHeight = Math.max(dwidth, dheight);
        }
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation before viewWidth = ", viewWidth);
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation before viewHeight = ", viewHeight);
        int navigationBarHeight = 0;
        if (DisplayUtils.hasNavigationBar(context)) {
            navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
        }
        ScreenshotLog.infoFormat("AnimCalculateUtils", "navigationBarHeight is ", navigationBarHeight);
        int rotation = DisplayEx.getDisplayInfo(context.getSystemService(WindowManager.class)
                .getDefaultDisplay().getDisplayId()).getRotation();
        // A status bar height is taken off only on notched devices; otherwise it counts as 0.
        int statusBarHeight = DisplayUtils.hasNotch() ? DisplayUtils.getStatusBarHeight(context) : 0;
        int usableHeight;
        // At 90 or 270 rotation the status bar height comes off the width and the height loses one
        // safe side inset at each end, so viewHeight 1080 with a 40 px inset leaves 1000; at 0 or
        // 180 the status bar comes off the height.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            viewWidth -= statusBarHeight;
            usableHeight = viewHeight - 2 * DisplayUtils.getSafeInsetSide();
        } else {
            usableHeight = viewHeight - statusBarHeight;
        }
        // Phones that are folded foldables always lose the navigation bar from the height, and at
        // 180 rotation with a navigation bar they get the status bar height back. Other phones
        // lose it from the height at 0 or 180 and from the width at 90 or 270. Tablets always lose
        // it from the height.
        if (!DeviceTypeUtils.isTablet()) {
            if (com.huawei.HwMultiScreenShot.DisplayUtils.isFoldableAndFolded()) {
                usableHeight -= navigationBarHeight;
                if (rotation == Surface.ROTATION_180 && navigationBarHeight > 0) {
                    usableHeight += statusBarHeight;
                }
            } else {
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    usableHeight -= navigationBarHeight;
                } else {
                    viewWidth -= navigationBarHeight;
                }
            }
        } else {
            usableHeight -= navigationBarHeight;
        }

        // The statics must be set before the display rect below, which reads them for its right
        // and bottom edges.
        displayWidth = viewWidth;
        displayHeight = usableHeight;
        // Extra 16 dp inset applied on all four sides of the display rect on top of the margins
        // and paddings.
        int p16 = context.getResources().getDimensionPixelSize(R.dimen.margin_16dp);

        // basic margins
        Rect basicMarginRect = sMargins;
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        int diffMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        // Each round-corner or navigation-bar condition adds another 16 dp to the right, left or
        // bottom margin respectively.
        if (DisplayHelper.needsRoundCornerPadding(context)) {
            rightMargin += diffMargin;
        }
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(context)) {
            leftMargin += diffMargin;
        }
        int bottomMargin = context
                .getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin_sp);
        if (DisplayHelper.shouldAdjustForNavBar(context)) {
            bottomMargin += diffMargin;
        }

        // extra margins
        int topExtraMargin = context
                .getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        View scaleControlHintGroup = topGroup.findViewById(R.id.scale_control_hint_group);
        if (scaleControlHintGroup == null) {
            ScreenshotLog.info("AnimCalculateUtils", "view == null");
        }
        // add scale control handle height
        if (scaleControlHintGroup != null && scaleControlHintGroup.getVisibility() == View.VISIBLE) {
            topExtraMargin = Math.max(
                    context.getResources().getDimensionPixelSize(
                            R.dimen.editor_image_top_margin_sp), scaleControlHintGroup.getHeight());
            if (EditorHeadGroupView.isHintTextExpands()) {
                topExtraMargin += context.getResources().getDimensionPixelSize(
                        R.dimen.editor_scale_handle_outer_size);
            }
        } else {
            int scaleHandleSize = context.getResources().getDimensionPixelSize(
                    R.dimen.editor_scale_handle_outer_size);
            int scaleControlHintTextMax = context.getResources().getDimensionPixelSize(
                    R.dimen.editor_scale_hint_text_max);
            topExtraMargin += scaleControlHintTextMax + scaleHandleSize;
        }

        // Holds four margin widths, not coordinates; the top is later increased by the action bar
        // height.
        Rect extraMarginRect = new Rect(leftMargin, topExtraMargin,
                rightMargin, bottomMargin);
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation extraMarginRect is ", extraMarginRect);
        int mViewTopMargin = extraMarginRect.top + topMargin;

        int mViewBottomMargin = 0;
        // Portrait reserves twice the density-scaled submenu height below the image. In landscape
        // the bottom margin is the plain extra margin, and in folded mode it is replaced by the
        // navigation bar height plus 8 dp.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewBottomMargin = extraMarginRect.bottom + 2 * (int) DisplayHelper.scaleForDensity(
                    context, context.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_height));
        } else {
            mViewBottomMargin = extraMarginRect.bottom;
            if (ScreenshotUtils.isFoldedMode()) {
                mViewBottomMargin = NavigationBarUtils.getNavigationBarHeight() + margin;
            }
        }

        int mViewLeftMargin = extraMarginRect.left;
        int mViewRightMargin = extraMarginRect.right;

        // In landscape the menu bar and its submenu take space beside the image, so their widths
        // join the right margin.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            mViewRightMargin += context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_width)
                    + context.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_width);
        }

        Rect mViewMarginRect = new Rect();
        // In RTL landscape, left and right are swapped, which moves the menu reservation to the
        // left edge.
        if (DisplayHelper.isRtlLocale() && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            mViewMarginRect.set(mViewRightMargin, mViewTopMargin,mViewLeftMargin, mViewBottomMargin);
        } else {
            mViewMarginRect.set(mViewLeftMargin,  mViewTopMargin,mViewRightMargin,mViewBottomMargin);
        }
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation mViewMarginRect is ", mViewMarginRect);
        basicMarginRect.set(mViewMarginRect);
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation sMargins is ", basicMarginRect);

        //  paddings
        Rect paddingRect = sPaddings;
        Rect mViewPaddingRect = new Rect();
        // Curved-side displays pad by the safe insets: on the left and right in portrait, and on
        // the top and bottom in landscape, where the left and right inset values are reused.
        if (DisplayHelper.hasCurvedSide()) {
            Rect displaySafeInsets = DisplayHelper.getDisplaySafeInsets();
            if (DisplayHelper.isPortrait(context)) {
                mViewPaddingRect.set(displaySafeInsets.left, 0 ,displaySafeInsets.right,0);
            } else {
                mViewPaddingRect.set(0, displaySafeInsets.left,  0,displaySafeInsets.right);
            }
        }
        paddingRect.set(mViewPaddingRect);
        ScreenshotLog.infoFormat("AnimCalculateUtils", "animation sPaddings is ", paddingRect);

        //  displayable rect
        if (displayWidth > 0 || displayHeight > 0) {
            Rect rect = sDisplayRect;
            rect.set(
                    basicMarginRect.left + paddingRect.left + p16,
                    basicMarginRect.top + paddingRect.top + p16,
                    displayWidth - basicMarginRect.right - paddingRect.right - p16,
                    displayHeight - basicMarginRect.bottom - paddingRect.bottom - p16
            );
            ScreenshotLog.infoFormat("AnimCalculateUtils", "animation sDisplayRect is ", rect);
        }
        int bitmapWidth = bitmapToRender.getWidth();
        int bitmapHeight = bitmapToRender.getHeight();
        Rect rect = sDisplayRect;
        float displayRealWidth = rect.width();
        float displayRealHeight = rect.height();
        ScreenshotLog.infoFormat("AnimCalculateUtils", "sDisplayRect is ", rect);
        // A zero bitmap dimension falls back to a scale of 1.0. Taking the smaller factor keeps
        // the aspect ratio and fits both sides. An 840x1600 area and a 1080x2340 bitmap give
        // scaleX 0.778 and scaleY 0.684, so 0.684 wins and the image becomes about 738x1600.
        float scaleX = bitmapWidth > 0 ? (displayRealWidth / (float) bitmapWidth) : 1.0f;
        float scaleY = bitmapHeight > 0 ? (displayRealHeight / (float) bitmapHeight) : 1.0f;
        float scale = Math.min(scaleX, scaleY);

        // 图片渲染、初始化界面时，计算出图片的居中布局区域
        float centerX = displayRealWidth / 2 + rect.left;
        float centerY = displayRealHeight / 2 + rect.top;
        // Half the scaled size goes each way from the area's center; with the numbers above,
        // centerX is 840/2 + 96 = 516, so left is about 146.8 and right about 885.2.
        float left = centerX - bitmapWidth * scale / 2;
        float top = centerY - bitmapHeight * scale / 2;
        float right = centerX + bitmapWidth * scale / 2;
        float bottom = centerY + bitmapHeight * scale / 2;

        final RectF rectF = new RectF(left, top, right, bottom);
        Rect rectMain;
        // In landscape the rectangle is moved up by the safe side inset before rounding, and its
        // size is unchanged.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rectMain = new Rect(Math.round(rectF.left), Math.round(rectF.top),
                    Math.round(rectF.right), Math.round(rectF.bottom));
        } else {
            rectMain = new Rect(Math.round(rectF.left), Math.round(rectF.top - DisplayUtils.getSafeInsetSide()),
                    Math.round(rectF.right), Math.round(rectF.bottom - DisplayUtils.getSafeInsetSide()));
        }
        ScreenshotLog.infoFormat("AnimCalculateUtils", "renderRect is ", rectMain);

        ScreenshotLog.infoFormat("AnimCalculateUtils", "getAnimaLastLocation sRenderRect ", rectMain);
        return rectMain;
    }

}
