/*
 * Shows a row of up to three selector buttons over a screenshot preview so the user can pick the
 * whole screen or one part of a split screen, and draws a pill-shaped slider under the chosen
 * button. setCropMode must run after setSnapshotView: it reads the split-screen layout, picks a
 * crop mode, passes it to the SnapshotView, sizes the group and sliders, builds the slider bitmap
 * and sets the icons. onClick maps the tapped slider to selectedMode 0, 1 or 2, asks the
 * SnapshotView to move, and animates sliderRect and the icon tints together. onDraw paints the
 * bitmap into sliderRect, and performFocus uses the selected bounds to post a focus task before a
 * given action runs.
 */
package com.android.systemui.screenshot.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.android.systemui.screenshot.splitscreen.GetScreenInfoException;
import com.android.systemui.screenshot.splitscreen.SplitScreenInfo;
import com.android.systemui.screenshot.splitscreen.SplitScreenMode;
import com.android.systemui.screenshot.splitscreen.SplitScreenState;
import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.FoldScreenUtils;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class ButtonGroupView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ButtonGroupView";
    /**
     * computeCropMode needs exactly this many capsules for the two-part modes; a list of two
     * capsules gives the floating mode 3 instead.
     */
    private static final int SUPPORT_MULTI_SCREENSHOT_MIN_SCREEN_COUNT = 3;
    /**
     * Opacity applied to both icon tint colors.
     */
    private static final float ALPHA = 0.9f;
    /**
     * Button index used for the first static slider placement; 0 is the left (full screen) button.
     */
    private static final int POSITION = 0;
    /**
     * Each button has an area container, a clickable slider inside it and an icon; across the mode
     * switches below, 0 is left, 1 is mid and any other index is right.
     */
    private final ViewGroup leftArea;
    private final ViewGroup sliderLeft;
    private final ImageView imageLeft;

    private final ViewGroup midArea;
    private final ViewGroup sliderMid;
    private final ImageView imageMid;

    private final ViewGroup rightArea;
    private final ViewGroup sliderRight;
    private final ImageView imageRight;

    // Slider bounds in the local view coordinate
    private final RectF sliderRect = new RectF();
    /**
     * Fill paint that both draws the pill shape into sliderBitmap and draws that bitmap in onDraw;
     * its color comes from a theme attribute.
     */
    private final Paint paint = new Paint();
    // Used to draw round corner or colored slider
    private Bitmap sliderBitmap;
    // Used to draw slider.
    private final Rect bounds = new Rect();
    // Used to enable the anti-alias for texts
    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Blends two ARGB colors channel by channel for the icon tint animation.
     */
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Supplies the crop mode, strategy rects and preview bounds; null until setSnapshotView is
     * called.
     */
    private SnapshotView snapshotView;

    /**
     * Index of the chosen button: 0 left (full screen), 1 mid, 2 right; setCropMode resets it to
     * 0.
     */
    private int selectedMode = 0;

    /**
     * Icon tints built from the theme's colorPrimaryDark and colorPrimary at ALPHA opacity.
     */
    private final int inactiveColor;
    private final int activeColor;

    /**
     * Called with this view on each click before any animation, even when the same button is
     * tapped again.
     */
    private Consumer selectionListener;

    /**
     * Action handed to performFocus while its focus task is posted; cleared through
     * clearPendingAction.
     */
    private Runnable pendingAction;


    public ButtonGroupView(final Context context) {
        this(context, null);
    }

    public ButtonGroupView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the button layout, wires the three sliders to onClick and derives tints and slider
     * paint from the theme; the slider bitmap is not built until setCropMode.
     */
    public ButtonGroupView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true the children become part of this LinearLayout, so the lookups
        // below search this group.
        final View view = LayoutInflater.from(context).inflate(R.layout.widget_button_group, this, true);

        leftArea = view.findViewById(R.id.button_area_left);
        midArea = view.findViewById(R.id.button_area_mid);
        rightArea = view.findViewById(R.id.button_area_right);

        sliderLeft = view.findViewById(R.id.button_slider_left);
        sliderMid = view.findViewById(R.id.button_slider_mid);
        sliderRight = view.findViewById(R.id.button_slider_right);

        imageLeft = view.findViewById(R.id.button_image_left);
        imageMid = view.findViewById(R.id.button_image_mid);
        imageRight = view.findViewById(R.id.button_image_right);

        // Add click listener
        sliderLeft.setOnClickListener(this);
        sliderMid.setOnClickListener(this);
        sliderRight.setOnClickListener(this);

        // Tint colors
        inactiveColor = ScreenshotUtil.withAlpha(ALPHA, ScreenshotUtil.getAttrColor(
                context, android.R.attr.colorPrimaryDark));
        activeColor = ScreenshotUtil.withAlpha(ALPHA, ScreenshotUtil.getAttrColor(
                context, android.R.attr.colorPrimary));

        paint.setColor(ScreenshotUtil.getAttrColor(context, 33620239));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Loads a fresh drawable, tints it and sets it, replacing whatever icon the view showed
     * before.
     */
    private void tintIcon(ImageView imageView, int resId, int color) {
        final Drawable drawable = getResources().getDrawable(resId);
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }

    /**
     * # draw capture areas' position changed when click full/top/bottom button
     */
    private void updateSliderPosition(float fraction, int fromMode, int toMode) {
        // A slider's left is relative to its area, so the area's left is added below to get an x
        // in this group's coordinates.
        final ViewGroup fromSlider;
        final ViewGroup fromArea;
        if (fromMode == 0) {
            fromSlider = sliderLeft;
            fromArea = leftArea;
        } else if (fromMode == 1) {
            fromSlider = sliderMid;
            fromArea = midArea;
        } else {
            fromSlider = sliderRight;
            fromArea = rightArea;
        }

        final ViewGroup toSlider;
        final ViewGroup toArea;
        if (toMode == 0) {
            toSlider = sliderLeft;
            toArea = leftArea;
        } else if (toMode == 1) {
            toSlider = sliderMid;
            toArea = midArea;
        } else {
            toSlider = sliderRight;
            toArea = rightArea;
        }

        // Linear interpolation: with fromX 40, toX 240 and fraction 0.25 the left edge is 40 +
        // 0.25 * 200 = 90. Width, top and bottom come from the source slider, since setCropMode
        // gives all sliders one size.
        final int fromX = fromSlider.getLeft() + fromArea.getLeft();
        final int toX = toSlider.getLeft() + toArea.getLeft();
        sliderRect.left = fromX + fraction * (toX - fromX);
        sliderRect.top = fromSlider.getTop();
        sliderRect.right = sliderRect.left + fromSlider.getWidth();
        sliderRect.bottom = fromSlider.getBottom();
        // Redraws so onDraw paints the bitmap at the new rect.
        invalidate();
    }

    /**
     * # draw icon color change when capture area change
     */
    // 图片颜色渐变动画效果
    public void updateImageTint(int fromMode, int toMode, ValueAnimator valueAnimator) {
        // As progress goes 0 to 1 the icon being left fades from inactive to active and the icon
        // being chosen fades from active to inactive, so the selected icon ends with
        // inactiveColor, as setCropMode sets it.
        float progress = valueAnimator.getAnimatedFraction();
        ImageView fromImage = imageLeft;
        if (fromMode == 0) {
            fromImage = imageLeft;
        } else if (fromMode == 1) {
            fromImage = imageMid;
        } else {
            fromImage = imageRight;
        }

        ImageView toImage = imageLeft;
        if (toMode == 0) {
            toImage = imageLeft;
        } else if (toMode == 1) {
            toImage = imageMid;
        } else {
            toImage = imageRight;
        }

        int fromColor = (int) argbEvaluator.evaluate(progress, inactiveColor, activeColor);
        // Icons are retinted in place; an image view with no drawable is skipped.
        Drawable drawable = fromImage.getDrawable();
        if (drawable != null) {
            DrawableCompat.setTint(drawable, fromColor);
            fromImage.setImageDrawable(drawable);
        }
        int toColor = (int) argbEvaluator.evaluate(progress, activeColor, inactiveColor);
        drawable = toImage.getDrawable();
        if (drawable != null) {
            DrawableCompat.setTint(drawable, toColor);
            toImage.setImageDrawable(drawable);
        }
        invalidate();
    }

    /**
     * set crop mode from screenshot mode and fold/full screen source
     */
    public void setCropMode() {
        // Without a snapshot view nothing is changed.
        if (snapshotView == null) {
            ScreenshotLog.warn(TAG, "setCropMode mSnapshotView is null");
            return;
        }

        int cropMode = 0;
        SplitScreenInfo splitScreenInfo = null;
        // If either call throws, cropMode stays 0, so the hidden branch below is taken.
        try {
            splitScreenInfo = new SplitScreenInfo(getContext());
            cropMode = computeCropMode(splitScreenInfo);
        } catch (GetScreenInfoException e) {
            ScreenshotLog.errorWithThrowable(TAG, "resetCropMode", e);
        }
        ScreenshotLog.info(TAG, "setCropMode:" + cropMode);
        // Mode 0 means there is no split to choose from: the group is hidden but keeps its space,
        // and the snapshot view gets mode 0 with no capsule list.
        if (cropMode == 0 || splitScreenInfo == null) {
            // switch to none
            setVisibility(View.INVISIBLE);
            snapshotView.setMode(cropMode, null);
            selectedMode = 0;
            return;
        }
        setVisibility(View.VISIBLE);
        // Each new layout starts with the left (full screen) button selected.
        selectedMode = 0;
        snapshotView.setMode(cropMode, splitScreenInfo.getCapsuleShowList());

        if (snapshotView == null) {
            ScreenshotLog.warn(TAG, "updateLayoutParams mSnapshotView is null");
        }
        // update location
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Centers the group over the preview: targetWidth is the width the buttons need, and the
        // spare width becomes equal start and end margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final RectF bounds = snapshotView.getBounds();
            float targetWidth = bounds.width();
            final float screenWidth = bounds.width();
            float screenHeight = bounds.height();
            if (DeviceTypeUtils.isTablet()) {
                float sliderMargin = getResources().getDimension(R.dimen.select_screenshot_area_slider_margin);
                if (FoldScreenUtils.isLandscape(getContext())) {
                    // Each tablet button is a quarter of the preview width in landscape; e.g. 2000
                    // px with a 16 px margin gives 3 * 500 + 4 * 16 = 1564 px, capped at the
                    // preview width.
                    float buttonWidth = screenWidth * 0.25f;
                    // Mode 3 hides the middle button, so only two buttons and three margins are
                    // counted.
                    if (cropMode != 3) {
                        targetWidth = buttonWidth * 3 + (sliderMargin * 4);
                    } else {
                        // fold screen floating
                        targetWidth = buttonWidth * 2 + (sliderMargin * 3);
                    }
                    targetWidth = Math.min(screenWidth, targetWidth);
                } else {
                    // In portrait the quarter is taken from the preview height, while the cap is
                    // still the preview width.
                    float buttonWidth = screenHeight * 0.25f;
                    if (cropMode != 3) {
                        targetWidth = buttonWidth * 3 + (sliderMargin * 4);
                    } else {
                        // fold screen floating
                        targetWidth = buttonWidth * 2 + (sliderMargin * 3);
                    }
                    targetWidth = Math.min(screenWidth, targetWidth);
                }
            } else {
                // Off tablets the group spans the preview width, except that mode 3 on a full
                // foldable or in landscape uses two thirds of it.
                if (ScreenshotUtil.isFullFoldable()) {
                    if (cropMode == 3) { // fold screen floating
                        targetWidth = screenWidth * (2.0f / 3.0f);
                    }
                } else if (FoldScreenUtils.isLandscape(getContext())) {
                    if (cropMode == 3) { // fold screen floating
                        targetWidth = screenWidth * (2.0f / 3.0f);
                    }
                }
            }

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            final Resources res = getResources();
            int paddingLeft = res.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_left);
            int paddingRight = res.getDimensionPixelSize(R.dimen.shot_preview_shadow_padding_right);
            // paddingLeft和paddingRight为正所以割补的margin应当如下
            final int buttonGroupMarginStart = (int) (paddingLeft + (screenWidth - targetWidth) * 0.5f);
            final int buttonGroupMarginEnd = (int) (paddingRight + (screenWidth - targetWidth) * 0.5f);
            mlp.setMarginStart(buttonGroupMarginStart);
            mlp.setMarginEnd(buttonGroupMarginEnd);
            setLayoutParams(mlp);
        }

        // update slider
        if (snapshotView == null) {
            ScreenshotLog.warn(TAG, "updateLayoutParams mSnapshotView is null");
        } else {
            final Resources res = getResources();
            final int sliderWidth;
            final int sliderHeight;
            final int sliderMargin;
            // Tablets size the slider width as a quarter of the longer preview side; the other
            // cases read width, height and margin from dimension resources.
            if (DeviceTypeUtils.isTablet()) {
                final RectF rect = snapshotView.getBounds();
                sliderHeight = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_height);
                sliderWidth = (int) (Math.max(rect.width(), rect.height()) * 0.25f);
                sliderMargin = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_margin);
            } else if (ScreenshotUtil.isFullFoldable()) {
                sliderHeight = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_height);
                sliderWidth = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_width_fold);
                sliderMargin = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_margin);
            } else if (DeviceTypeUtils.isDefaultDevice() &&
                    (FoldScreenUtils.isLandscape(getContext())
                            || cropMode == 3)) { // 手机横屏模式
                sliderHeight = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_height);
                sliderWidth = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_width_phone_land);
                sliderMargin = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_margin);
            } else {
                sliderHeight = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_height_phone);
                sliderWidth = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_width_phone);
                sliderMargin = res.getDimensionPixelSize(R.dimen.select_screenshot_area_slider_margin_phone);
            }
            // Keeps the chosen slider size for building the bitmap below.
            bounds.set(0, 0, sliderWidth, sliderHeight);
            // update slider layout params
            Stream.of(sliderLeft, sliderMid, sliderRight).forEach(view -> {
                final ViewGroup.LayoutParams sliderParams = view.getLayoutParams();
                if (sliderParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sliderParams;
                    mlp.width = sliderWidth;
                    mlp.height = sliderHeight;
                    mlp.topMargin = sliderMargin;
                    mlp.bottomMargin = sliderMargin;
                    if (view == sliderLeft) {
                        mlp.setMarginStart(sliderMargin);
                    }
                    if (view == sliderRight) {
                        mlp.setMarginEnd(sliderMargin);
                    }
                    view.setLayoutParams(mlp);
                }
            });
        }
        // update slider bitmap
        final int sliderWidth = bounds.width();
        int sliderHeight = bounds.height();
        // The pill shape needs a width at least equal to its height; otherwise the earlier bitmap
        // is kept unchanged.
        if (sliderWidth < sliderHeight) {
            ScreenshotLog.warn(TAG, "createSliderBitmap bounds error");
        } else {
            if (sliderBitmap != null) {
                // Recycles the bitmap to reduce memory usage
                sliderBitmap.recycle();
                sliderBitmap = null;
            }
            // An even height gives a whole-number corner radius; e.g. 41 becomes 40 with radius
            // 20.
            if (sliderHeight % 2 != 0) {
                sliderHeight--;
            }
            // The bitmap is a pill: a half circle at each end and a rectangle between them, all
            // filled with paint's color.
            sliderBitmap = Bitmap.createBitmap(sliderWidth, sliderHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(sliderBitmap);
            final RectF rect = new RectF();
            // left round corner
            rect.set(0, 0, sliderHeight, sliderHeight);
            // Sweeping 180 degrees from 90 (bottom) through 180 fills the left half of a
            // height-sized circle, closed along its vertical diameter.
            canvas.drawArc(rect, 90, 180, false, paint);
            // rectangle if widgetWidth > widgetHeight
            if (sliderWidth > sliderHeight) {
                // Fills between the two circle centers, from height / 2 to width - height / 2.
                rect.set(sliderHeight * 0.5f, 0, sliderWidth - sliderHeight * 0.5f, sliderHeight);
                canvas.drawRect(rect, paint);
            }
            // right round corner
            rect.set(sliderWidth - sliderHeight, 0, sliderWidth, sliderHeight);
            // Sweeping -180 degrees from 90 goes back through 0 and fills the right half.
            canvas.drawArc(rect, 90, -180, false, paint);
        }

        // Mode 2 is a top/bottom split (up and down icons), 1 and 4 side by side (left and right),
        // and 3 shows only full and floating with the middle hidden; the left icon takes
        // inactiveColor because it starts selected.
        switch (cropMode) {
            case 2:
                midArea.setVisibility(View.VISIBLE);
                tintIcon(imageLeft, R.drawable.ic_select_full, inactiveColor);
                tintIcon(imageMid, R.drawable.ic_select_up, activeColor);
                tintIcon(imageRight, R.drawable.ic_select_down, activeColor);
                break;
            case 1:
            case 4:
                midArea.setVisibility(View.VISIBLE);
                tintIcon(imageLeft, R.drawable.ic_select_full, inactiveColor);
                tintIcon(imageMid, R.drawable.ic_select_left, activeColor);
                tintIcon(imageRight, R.drawable.ic_select_right, activeColor);
                break;
            case 3:
                midArea.setVisibility(View.GONE);
                tintIcon(imageLeft, R.drawable.ic_select_full, inactiveColor);
                tintIcon(imageRight, R.drawable.ic_select_floating, activeColor);
                break;
            default:
                break;
        }
        // 首次需要设置一个初始静态位置, 此处切换为延迟更新样式
        post(() -> updateSliderPosition(1.0f, POSITION, POSITION));
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        // The previous index is kept so both animations run from it to the new one.
        final int fromMode = selectedMode;
        // update what you need
        final int id = view.getId();
        // Any view other than the mid and right sliders counts as the left slider.
        if (id == R.id.button_slider_mid) {
            selectedMode = 1;
        } else if (id == R.id.button_slider_right) {
            selectedMode = 2;
        } else {
            selectedMode = 0;
        }
        if (selectionListener != null) {
            selectionListener.accept(this);
        }
        final int toMode = selectedMode;
        if (fromMode == toMode) {
            return;
        }
        // useless to switch to itself

        // update type
        if (snapshotView != null) {
            // Each target index starts a different move on the snapshot view, given the index
            // being left.
            switch(selectedMode) {
                case 1 -> {
                    snapshotView.startMoveMidButton(fromMode);
                }
                case 0 -> {
                    snapshotView.startMoveFullScreen(fromMode);
                }
                case 2 -> {
                    snapshotView.startMoveInner(fromMode);
                }
            };
        }

        // create animation
        final ValueAnimator positionAnimator = ValueAnimator.ofFloat(0, 1);
        // The slider moves over 300 ms and the tints change over 200 ms; the AnimatorSet starts
        // both together, so the colors settle first.
        positionAnimator.setDuration(300);
        positionAnimator.addUpdateListener((valueAnimator) -> updateSliderPosition(
                valueAnimator.getAnimatedFraction(), fromMode, toMode));
        int duration = 200;
        final ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
        colorAnimator.setDuration(duration);
        colorAnimator.addUpdateListener((valueAnimator) -> updateImageTint(fromMode, toMode, valueAnimator));
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(positionAnimator).with(colorAnimator);
        animatorSet.start();
    }

    /**
     * 0 when no snapshot view is set, which performFocus treats as no side-by-side split.
     */
    public int getSnapshotMode() {
        if (snapshotView == null) {
            return 0;
        }
        return snapshotView.getMode();
    }

    /**
     * Two capsules give 3; three give 2 for a top/bottom split, else 4 or 1 by the magic-window
     * flag; any other count gives 0, which hides the group.
     */
    public int computeCropMode(SplitScreenInfo info) {
        SplitScreenMode splitScreenMode = info.getSplitScreenMode();
        List captureList = info.getCapsuleShowList();
        if (captureList.size() == 2) {
            return 3;
        }
        if (captureList.size() != SUPPORT_MULTI_SCREENSHOT_MIN_SCREEN_COUNT) {
            return 0;
        }
        if (splitScreenMode.getSplitScreenState() == SplitScreenState.TOP_BOTTOM_SCREEN) {
            return 2;
        }
        return splitScreenMode.getMagicWindow() ? 4 : 1;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    /**
     * Bounds of the selected part from the snapshot view, or null when none is set.
     */
    public Rect getSelectedBounds() {
        if (snapshotView == null) {
            return null;
        }
        return snapshotView.getStrategyRect(selectedMode);
    }

    public SnapshotView getSnapshotView() {
        return this.snapshotView;
    }

    /**
     * # set drawing filter to enable anti-alias for texts
     */
    @Override
    public void draw(final Canvas canvas) {
        // Installs the anti-alias filter before the view and its children are drawn.
        if (canvas != null) {
            canvas.setDrawFilter(drawFilter);
        }
        super.draw(canvas);
    }

    /**
     * # do focus on the selected capture area when do the split
     */
    public void performFocus(Runnable runnable) {
        // Focusing only applies to side-by-side modes with a non-full selection. Every other case
        // runs the task at once.
        if ((getSnapshotMode() == 1 || getSnapshotMode() == 4) &&
                selectedMode != 0) {
            final Rect rect = getSelectedBounds();
            if (rect == null) {
                ScreenshotLog.info(TAG, "performFocus rect is null");
                runnable.run();
                return;
            }

            // The focus point sits a quarter screen width right of the part's left edge, e.g. 270
            // px on a 1080 px screen; it is 40 px below the top in mode 1, just under the notch in
            // mode 4 when there is one, else at the top.
            int offsetX = DisplayUtils.getCachedScreenWidth() / 4;
            int offsetY = 0;
            if (getSnapshotMode() == 1) {
                offsetY = 40;
            } else if (DisplayUtils.hasNotch()) {
                offsetY = DisplayUtils.getNotchHeight() + 1;
            }
            ScreenshotLog.infoArgs(TAG, "performCurrentSelectFocus offsetX is ", offsetX,
                    " offsetY is ", offsetY);
            final Point position = new Point(rect.left + offsetX, rect.top + offsetY);
            // The action is stored and also handed to the posted callback, so it runs after the
            // focus step rather than now.
            pendingAction = runnable;
            ScreenshotHandler.postTask(new ButtonGroupCallback(this, position, runnable));
        } else {
            ScreenshotLog.info(TAG, "performFocus run directly");
            runnable.run();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the click notifications.
     */
    public void setSelectionListener(Consumer listener) {
        this.selectionListener = listener;
    }

    public void setSnapshotView(SnapshotView snapshotView) {
        this.snapshotView = snapshotView;
    }

    /**
     * # draw the slider bitmap at the current slider position
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (canvas == null) {
            super.onDraw(null);
            return;
        }
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        // The bitmap is stretched into sliderRect; onDraw runs before the children are drawn, so
        // the icons appear on top of the slider.
        canvas.drawBitmap(sliderBitmap, null, sliderRect, paint);
    }

    /**
     * The icon of the scroll button for the current selection: a part of the screen or all of it.
     */
    public int getButtonIcon() {
        return selectedMode == 0 ? R.drawable.ic_scrollshot : R.drawable.ic_partial_screenshot;
    }

    /**
     * The task performFocus waits to run until the chosen part has the focus, or null.
     */
    public Runnable getPendingAction() {
        return pendingAction;
    }

    void clearPendingAction() {
        pendingAction = null;
    }

    /**
     * Start of the selected slider along the group, in pixels.
     */
    public int getGroupStart() {
        // Truncates the float edge; it reflects the last slider position set by
        // updateSliderPosition.
        return (int) sliderRect.left;
    }

    /**
     * End of the selected slider along the group, in pixels.
     */
    public int getGroupEnd() {
        return (int) sliderRect.right;
    }
}
