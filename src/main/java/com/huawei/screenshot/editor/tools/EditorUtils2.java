/*
 * Holds editor state shared across the whole process in static fields. This includes the crop
 * mode, the crop rectangle and its working copy, the free-draw path, a built-in shape outline and
 * several UI flags. It also holds lookup tables for brush colours, icons and stroke widths.
 * Callers read and change this state through static getters and setters. The RectF and Path
 * setters copy into the existing instances, so references returned by the getters stay the live
 * objects. resetState returns only the crop-related state to its start values and leaves the mask,
 * grid and gesture-tip flags as they are.
 */
package com.huawei.screenshot.editor.tools;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public class EditorUtils2 {
    /**
     * Shared layout parameters. Its getOffsetY and getPaddingTop values serve as table indexes in
     * the drawable-id lookups below.
     */
    public static final EditorLayoutParams settings = new EditorLayoutParams();
    /**
     * Nine brush colours indexed from 0 to 8. Entry 0 is the fallback for any out-of-range index.
     */
    private static final int[] brushColors = new int[]{
            Color.parseColor("#F2914A"), Color.parseColor("#FFF45C"), Color.parseColor("#22AD38"),
            Color.parseColor("#00B8EE"), Color.parseColor("#5F52A1"), Color.parseColor("#DC3374"),
            Color.parseColor("#EF7175"), Color.parseColor("#000000"), Color.parseColor("#E5E5E5")};
    /**
     * Nine entries so that the valid index range matches brushColors. Every entry is the same
     * drawable.
     */
    private static final int[] mosaicDrawableIds = new int[]{
            R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic,
            R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic,
            R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic
    };
    private static final int[] brushDrawableIds = new int[]{
            R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush,
            R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush,
            R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush
    };
    /**
     * Five stroke widths, converted from dp to pixels once when the class loads. The valid levels
     * are 0 to 4.
     */
    private static final int[] strokeLevelValues = new int[]{ScreenshotUtils.dpToPx(4), ScreenshotUtils.dpToPx(6), ScreenshotUtils.dpToPx(9), ScreenshotUtils.dpToPx(12), ScreenshotUtils.dpToPx(16)};
    /**
     * Reference rectangle with all edges at 0, used only by isCropRectEmpty.
     */
    private static final RectF emptyRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private static CropMode cropMode = CropMode.RECTANGLE;
    private static RectF cropRect = new RectF();
    /**
     * Working copy of the crop rectangle. resetState sets it to (0, 0, 1, 1), while cropRect goes
     * back to all zeros.
     */
    private static RectF cropRectTemp = new RectF();
    private static Path freePath = new Path();
    private static Path shapePath = null;
    private static RectF shapeBounds = null;
    private static boolean showGrid = false;
    private static boolean cropChanged = false;
    private static boolean rotated = false;
    private static boolean maskVisible = false;

    public EditorUtils2() {
    }

    public static int getBrushColorDrawableId() {
        // The index comes from settings.getOffsetY(). For example, 3 returns entry 3, while -1 or
        // 9 logs an error and returns entry 0 instead of throwing.
        int index = settings.getOffsetY();
        if (index >= 0 && index < brushDrawableIds.length) {
            return brushDrawableIds[index];
        } else {
            ScreenshotLog.error("EditorUtils", "getBrushColorDrawableId invalid index:" + index);
            return brushDrawableIds[0];
        }
    }

    public static int getMosaicStyleDrawableId() {
        // Same clamping as the brush lookup, but the index comes from settings.getPaddingTop().
        int index = settings.getPaddingTop();
        if (index >= 0 && index < mosaicDrawableIds.length) {
            return mosaicDrawableIds[index];
        } else {
            ScreenshotLog.error("EditorUtils", "getMosaicStyleDrawableId invalid index:" + index);
            return mosaicDrawableIds[0];
        }
    }

    /**
     * Two filters match when their names are equal, or when both names are null. If either filter
     * is null the result is false, so isSameFilter(null, null) is false.
     */
    public static boolean isSameFilter(BaseFilter first, BaseFilter second) {
        if (first != null && second != null) {
            String filterName1 = first.getName();
            String filterName2 = second.getName();
            if (filterName1 != null && filterName2 != null) {
                return filterName1.equals(filterName2);
            } else {
                return filterName1 == null && filterName2 == null;
            }
        } else {
            return false;
        }
    }

    public static void setMaskVisible(boolean mask) {
        maskVisible = mask;
    }

    public static void setCropChanged(boolean changed) {
        cropChanged = changed;
    }

    public static void setCropRectTemp(RectF temp) {
        cropRectTemp.set(temp);
    }

    public static void setShowGrid(boolean grid) {
        showGrid = grid;
    }

    public static void setRotated(boolean rotate) {
        rotated = rotate;
    }

    /**
     * Out-of-range indexes fall back to entry 0 instead of throwing.
     */
    public static int getBrushColor(int index) {
        if (index >= 0 && index < brushColors.length) {
            return brushColors[index];
        } else {
            ScreenshotLog.error("EditorUtils", "getBrushColorDrawableId invalid level:" + index);
            return brushColors[0];
        }
    }

    /**
     * For example, level 2 gives dpToPx(9), and level 5 or -1 logs an error and gives dpToPx(4).
     */
    public static int getStrokeLevelValue(int index) {
        if (index >= 0 && index < strokeLevelValues.length) {
            return strokeLevelValues[index];
        } else {
            ScreenshotLog.error("EditorUtils", "getBurshStokeLevelValue invalid level:" + index);
            return strokeLevelValues[0];
        }
    }

    public static CropMode getCropMode() {
        return cropMode;
    }

    /**
     * Returns the shared instance itself, so a caller that changes it changes the editor's crop
     * state.
     */
    public static RectF getCropRect() {
        return cropRect;
    }

    public static Path getFreePath() {
        return freePath;
    }

    public static Path getShapePath() {
        return shapePath;
    }

    public static RectF getShapeBounds() {
        return shapeBounds;
    }

    public static boolean isMaskVisible() {
        return maskVisible;
    }

    public static boolean isCropChanged() {
        return cropChanged;
    }

    public static RectF getCropRectTemp() {
        return cropRectTemp;
    }

    public static boolean isShowGrid() {
        return showGrid;
    }

    public static boolean isRotated() {
        return rotated;
    }

    /**
     * Linear search that returns the index of the first match, or -1 when the value is absent or
     * the array is empty. A null array throws NullPointerException.
     */
    public static int indexOf(int[] array, int value) {
        for (int index = 0; index < array.length; ++index) {
            if (array[index] == value) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Restores the crop mode, the rotation flag, both crop rectangles, the free path and the
     * crop-changed flag. It does not touch the mask, grid or gesture-tip flags, or the shape
     * outline.
     */
    public static void resetState() {
        cropMode = CropMode.RECTANGLE;
        rotated = false;
        if (cropRect != null) {
            cropRect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        if (cropRectTemp != null) {
            cropRectTemp.set(0.0f, 0.0f, 1.0f, 1.0f);
        }

        if (freePath != null) {
            freePath.reset();
        }

        cropChanged = false;
    }

    /**
     * Absolute tolerance of 1e-6. A NaN on either side makes the comparison false.
     */
    public static boolean floatEquals(float value1, float value2) {
        return Math.abs(value1 - value2) < 1.0E-6f;
    }

    public static boolean isCropRectNormalized() {
        return isRectNormalized(cropRect);
    }

    /**
     * True when left + right and top + bottom each equal 1 within 1e-6, meaning the rectangle is
     * centred on 0.5 in both axes. For example, (0.1, 0.2, 0.9, 0.8) and (0, 0, 1, 1) pass, while
     * (0, 0, 0.5, 0.5) fails because 1 - 0 - 0.5 = 0.5. A null rectangle gives false.
     */
    public static boolean isRectNormalized(RectF rect) {
        if (rect == null) {
            return false;
        } else {
            return Math.abs(1.0f - rect.left - rect.right) < 1.0E-6f && Math.abs(1.0f - rect.top - rect.bottom) < 1.0E-6f;
        }
    }

    /**
     * Exact coordinate comparison with no tolerance, so only a rectangle with all four edges at
     * exactly 0 counts as empty.
     */
    public static boolean isCropRectEmpty() {
        return cropRect.equals(emptyRect);
    }

    public static void resetFreePath() {
        if (freePath != null) {
            freePath.reset();
        }

    }

    public static void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /**
     * Writes into the existing rectangle rather than replacing it, so references already handed
     * out see the new values.
     */
    public static void setCropRect(float left, float top, float right, float bottom) {
        cropRect.set(left, top, right, bottom);
    }

    public static void setCropRectCopy(RectF rect) {
        cropRect.set(rect);
    }

    /**
     * Copies the given path's contents into the shared path, so later changes to the argument do
     * not reach it.
     */
    public static void setFreePath(Path path) {
        freePath.set(path);
    }

    static {
        // Built-in outline for shape cropping, together with its bounds
        shapePath = new Path();
        // The bounds below are fixed numbers rather than computed from the path, so any change to
        // these curves needs a matching change to shapeBounds.
        shapePath.moveTo(254.61919F, 253.64204F);
        shapePath.cubicTo(117.17208F, 251.17088F, -10.019359F, 466.1233F, 360.54492F, 688.9827F);
        shapePath.cubicTo(360.9512F, 688.2516F, 362.5137F, 688.2516F, 362.91995F, 688.9827F);
        shapePath.cubicTo(745.4379F, 458.93405F, 597.5851F, 237.34258F, 455.54565F, 254.5921F);
        shapePath.cubicTo(400.17294F, 261.3166F, 374.04233F, 292.04855F, 361.7324F, 318.48007F);
        shapePath.cubicTo(349.42255F, 292.04855F, 323.29184F, 261.3166F, 267.9193F, 254.5921F);
        shapePath.cubicTo(263.48053F, 254.05283F, 259.053F, 253.72191F, 254.61919F, 253.64204F);
        // The last cubic already ends at the moveTo point, so closing adds no visible segment.
        shapePath.close();
        shapeBounds = new RectF(117.17208F, 253.17088F, 607.60443F, 689.2516F);
    }

    // Whether the two-finger zoom hint was shown, once per process.
    private static boolean gestureTipShown;

    public static boolean isGestureTipShown() {
        return gestureTipShown;
    }

    public static void setGestureTipShown(boolean shown) {
        gestureTipShown = shown;
    }
}
