/*
 * Builds and coordinates the crop screen's four overlay views: a background image view, a view
 * that draws the crop renderer, a crop highlight view and a scroll bar, all laid out over the same
 * bounds of the editor view. onResume adds them to the editor and resets the crop rect to the
 * whole image, and onPause removes them again. applyCropRect turns an on-screen rectangle into the
 * image crop rect and, when the crop size changed or a refresh asked for it, re-syncs the
 * highlight rect and the layout scale. Touch events are passed to the highlight view or the scroll
 * bar, and filter overlay data is written straight into the highlight view's fields. The image
 * size captured in onResume is shared with RenderImageView, which falls back to it when the editor
 * state has no bitmap.
 */
package com.huawei.screenshot.editor.imageshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.render.BaseRender;
import com.huawei.screenshot.render.CropRender;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.IntValueHolder;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.editor.ui.IndexProvider;
import com.huawei.screenshot.editor.ui.MagnifierControl;
import com.huawei.screenshot.editor.ui.ShapeChangeCroupView;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.Objects;

@SuppressLint({"AvoidMax/Min"})
public class CropController {
    // Pixel sizes converted from density-independent units once, when the class is initialised,
    // using the display density at that moment.
    static final int MARGIN_SMALL = ScreenshotUtils.dpToPx(24);
    static final int MARGIN_TINY = ScreenshotUtils.dpToPx(12);
    static final int ICON_SIZE = ScreenshotUtils.dpToPx(28);
    static final int ICON_PADDING = ScreenshotUtils.dpToPx(20);
    static final float TOUCH_SLOP = ScreenshotUtils.dpToPxFloat(50.0f);
    Paint clipPaint;
    // Image size captured in onResume; it stays -1 until then and is the fallback RenderImageView
    // returns when the editor state has no bitmap.
    int imageWidth = -1;
    int imageHeight = -1;
    Paint highlightPaint = new Paint();
    Paint borderPaint = new Paint();
    // Reused by every applyCropRect call to hold the visible part of the on-screen rect as
    // fractions, so no new RectF is made per call.
    RectF normalizedRect = new RectF();
    final BaseEditorView editorView;
    // Minimum crop size in pixels from dimension resources; RenderImageView scales these by the
    // ratio of image size to crop size.
    final int minWidth;
    final int minHeight;
    final BackgroundImageView cropView;
    final RenderImageView imageView;
    final CropHighlightView renderView;
    final IntValueHolder cropState;
    final ImageScrollBarView scrollBar;

    static {
        ScreenshotUtils.dpToPx(1);
    }

    // Construction order matters: cropView must exist before RenderImageView.init, because init
    // sets the background image through owner.cropView, and init must run before the scroll bar is
    // built, because the scroll bar takes the editor state and renderer that init assigns.
    public CropController(BaseEditorView baseEditorView, EditorState editorState) {
        // Fails fast before any view is created; editorState is dereferenced later without a
        // check.
        if (baseEditorView == null) {
            throw new IllegalArgumentException("ImageCrop invalid argument.");
        }
        this.editorView = baseEditorView;
        android.content.Context context = baseEditorView.getActivity();
        this.minWidth = context.getResources().getDimensionPixelSize(R.dimen.editor_crop_min_width);
        this.minHeight = context.getResources().getDimensionPixelSize(R.dimen.editor_crop_min_height);
        this.cropView = new BackgroundImageView(this, context);
        this.imageView = new RenderImageView(this, context);
        RenderImageView.init(this.imageView, baseEditorView, editorState);
        this.renderView = new CropHighlightView(this, context);
        // The phone case image is set only when the editor state already holds a thumbnail.
        if (editorState.getThumbnailBitmap() != null) {
            this.renderView.setPhoneCase(editorState.getThumbnailBitmap(), editorState.getActionManager().getDisplayRotation());
        }
        this.cropState = new IntValueHolder();
        this.highlightPaint.setColor(context.getResources().getColor(R.color.editor_highlight_bound_color));
        this.highlightPaint.setStrokeWidth(3.0f);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(context.getResources().getColor(R.color.crop_bolder_selected));
        this.borderPaint.setStrokeWidth(1.0f);
        this.scrollBar = new ImageScrollBarView(context, this.imageView.editorState, this.imageView.renderer, baseEditorView);
        // The bar is shown only through showScrollBar.
        this.scrollBar.setVisibility(View.GONE);
    }

    // screenRect is clipped to the image view's bounds, and the same fractional slice of
    // sourceRect becomes the image crop rect. screenRect needs a nonzero width and height,
    // otherwise the float divisions give infinite or NaN fractions.
    public void applyCropRect(Rect sourceRect, Rect screenRect) {
        if (sourceRect != null && screenRect != null) {
            Rect intersectRect = EditorUtils.intersectRect(screenRect, RenderImageView.getViewBounds(this.imageView));
            RectF rectF = new RectF(sourceRect);
            // Part of screenRect that stays inside the view bounds, as fractions of screenRect
            this.normalizedRect.set(((float) (intersectRect.left - screenRect.left)) / ((float) screenRect.width()), ((float) (intersectRect.top - screenRect.top)) / ((float) screenRect.height()), (((float) (intersectRect.right - screenRect.right)) / ((float) screenRect.width())) + 1.0f, (((float) (intersectRect.bottom - screenRect.bottom)) / ((float) screenRect.height())) + 1.0f);
            // Example: screenRect spanning x 0..1000 with view bounds 100..800 gives normalized left
            // 0.1 and right 0.8.
            this.imageView.setCropRect(EditorUtils.mapRectF(rectF, this.normalizedRect));
            // Highlight bounds are updated only when the screen's real size matches the editor's
            // orientation: a portrait editor needs height >= width, a landscape one needs width >=
            // height. For example, a portrait editor on a 2000 by 1000 real screen skips the
            // update.
            if (!(this.editorView.isPortrait() ? ScreenshotUtils.getRealHeight() < ScreenshotUtils.getRealWidth() : ScreenshotUtils.getRealHeight() > ScreenshotUtils.getRealWidth())) {
                this.renderView.setHighlightBounds(intersectRect);
            }
            // Throws NullPointerException when no renderer was set, before any view is made
            // visible.
            Objects.requireNonNull(this.imageView.renderer);
            this.cropView.setVisibility(View.VISIBLE);
            this.renderView.setVisibility(View.VISIBLE);
            // Re-syncing runs only when the crop size in pixels differs from the recorded one or
            // refresh set isEditing; otherwise repeated calls with an unchanged crop leave the
            // highlight rect as it is.
            if (RenderImageView.isCropSizeChanged(this.imageView) || this.renderView.isEditing) {
                // The highlight rect is rebuilt from the bitmap only while getMoveEdgeFlags
                // reports 0, so a rect with edge flags set is not overwritten.
                if (this.renderView.getMoveEdgeFlags() == 0) {
                    CropHighlightView.syncRectFromBitmap(this.renderView, this.imageView.editorState.getBitmap(), this.imageView.editorState.getDisplayRect(), this.imageView.getCropRect());
                    RenderImageView renderImageView = this.imageView;
                    if (renderImageView.owner.renderView == null) {
                        ScreenshotLog.info("ImageCrop", "calculate stroke ratio params are not valid");
                    } else {
                        // The layout scale is the highlight width over the screen's shorter side;
                        // for example, a 540 pixel wide rect on a 1080 pixel shorter side gives
                        // 0.5. The positive check keeps the division away from zero.
                        RectF currentRect = renderImageView.owner.renderView.getCurrentRect();
                        float currentWidth = currentRect.width();
                        int shorterSide = ScreenshotUtils.getShorterSide();
                        if (shorterSide > 0) {
                            EditorLayoutParams.initScale(currentWidth / ((float) shorterSide));
                        }
                    }
                }
                // Recording the new size and clearing isEditing makes the next call with the same
                // crop skip the re-sync.
                this.imageView.updateCropSize();
                this.renderView.isEditing = false;
            }
        }
    }

    // Setting isEditing forces the next applyCropRect to re-sync even when the crop size has not
    // changed, then redraws both overlays and recomputes the background rect.
    public void refresh() {
        CropHighlightView view = this.renderView;
        if (view != null) {
            view.isEditing = true;
        }
        BackgroundImageView backgroundView = this.cropView;
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            highlightView.invalidate();
        }
        BackgroundImageView bgImageView = this.cropView;
        if (bgImageView != null) {
            bgImageView.updateBackgroundRect();
        }
    }

    // Redraws the same two views as refresh, but leaves isEditing and the background rect
    // untouched.
    public void invalidateViews() {
        BackgroundImageView backgroundView = this.cropView;
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            highlightView.invalidate();
        }
    }

    // True only when the renderer exists and reports isEditing; hideShape and showScrollBar do
    // nothing until then.
    final boolean isBitmapLoaded() {
        return this.imageView != null && this.imageView.renderer != null && this.imageView.renderer.isEditing();
    }

    // Maps the highlight view's base rect by its normalized fractions and truncates each edge to
    // an int. The mapped rect is also stored in the highlight view's currentRect. Returns null
    // before a base rect exists.
    public Rect getCropRectInImage() {
        if (this.renderView.baseRect == null) {
            return null;
        }
        this.renderView.currentRect.set(EditorUtils.mapRectF(this.renderView.baseRect, this.renderView.normalizedRect));
        return new Rect((int) this.renderView.currentRect.left, (int) this.renderView.currentRect.top, (int) this.renderView.currentRect.right, (int) this.renderView.currentRect.bottom);
    }

    public CropRender getRenderConfig() {
        return this.imageView.renderer;
    }

    // Asks the highlight view whether this event moves a crop edge; onEditorTouch is the call that
    // hands the event over for handling.
    public boolean handleRenderTouch(MotionEvent motionEvent) {
        return this.renderView.isMovingCropEdge(motionEvent);
    }

    public boolean handleScrollBarTouch(MotionEvent motionEvent) {
        return this.scrollBar.isTouchOnScrollBar(motionEvent);
    }

    public boolean onEditorTouch(MotionEvent motionEvent) {
        return this.renderView.onTouchEvent(motionEvent);
    }

    // All four views get identical bounds so their coordinates line up; the background rect is
    // recomputed only after the new bounds are applied, then each overlay is redrawn.
    public void layoutViews(int left, int top, int right, int bottom) {
        this.imageView.layout(left, top, right, bottom);
        this.cropView.layout(left, top, right, bottom);
        this.renderView.layout(left, top, right, bottom);
        this.scrollBar.layout(left, top, right, bottom);
        this.cropView.updateBackgroundRect();
        this.cropView.invalidate();
        this.renderView.invalidate();
        this.scrollBar.invalidate();
    }

    public boolean onScrollBarTouch(MotionEvent motionEvent) {
        return this.scrollBar.onTouchEvent(motionEvent);
    }

    // Removes the views that onResume adds, so the two calls are meant to be made in pairs.
    public void onPause() {
        ScreenshotLog.info("ImageCrop", "pause removeView mImageView");
        this.editorView.removeView(this.imageView);
        this.editorView.removeView(this.renderView);
        this.editorView.removeView(this.cropView);
        this.editorView.removeView(this.scrollBar);
    }

    public void onResume() {
        ScreenshotLog.info("ImageCrop", "resume addView mRenderImageView");
        this.cropView.updateBackgroundRect();
        // Add order is the child order: background first, then the rendered image, the highlight
        // and the scroll bar last.
        this.editorView.addView(this.cropView);
        this.editorView.addView(this.imageView);
        this.editorView.addView(this.renderView);
        this.editorView.addView(this.scrollBar);
        // getCropBoundsOnScreen returns null until applyCropRect makes the view visible.
        this.renderView.setVisibility(View.INVISIBLE);
        // The size captured here is the fallback RenderImageView uses later; the crop rect then
        // covers the whole image until applyCropRect narrows it.
        this.imageWidth = this.imageView.getImageWidth();
        this.imageHeight = this.imageView.getImageHeight();
        this.imageView.setCropRect(new RectF(0.0f, 0.0f, (float) this.imageWidth, (float) this.imageHeight));
    }

    public void setCropMode(EditorUtils.CropMode cropMode) {
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            highlightView.setCropMode(cropMode);
        }
    }

    public void setShowHint(boolean showHint) {
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            highlightView.showHint = showHint;
            this.renderView.invalidate();
        }
    }

    // Turning the overlay off clears the filtered bitmap, filter, both matrices, offsets and
    // overlay layer, so no stale overlay is drawn; turning it on only sets the flag, and
    // setOverlay supplies the data.
    public void setFilterOverlayEnabled(boolean hasFilterOverlay) {
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            highlightView.hasFilterOverlay = hasFilterOverlay;
            if (!this.renderView.hasFilterOverlay) {
                this.renderView.filteredBitmap = null;
                this.renderView.filter = null;
                this.renderView.filterMatrix.reset();
                this.renderView.overlayMatrix.reset();
                this.renderView.overlayOffsetX = 0;
                this.renderView.overlayOffsetY = 0;
                this.renderView.overlayLayer = null;
            }
        }
    }

    // indexProvider must be a MosaicUiController, or the cast throws ClassCastException. The
    // filtered bitmap, filter, matrices, offset point and magnifier are copied into the highlight
    // view, which is then redrawn.
    public void setOverlay(Point point, IndexProvider indexProvider, BlurFilter blurFilter, Matrix matrix, MagnifierControl magnifierControl) {
        CropHighlightView highlightView = this.renderView;
        if (highlightView != null) {
            FilterParams filterParams = blurFilter.getFilterParams();
            MosaicUiController controller = (MosaicUiController) indexProvider;
            highlightView.filteredBitmap = controller.renderWithFilter(filterParams);
            this.renderView.filter = blurFilter.getFilter();
            this.renderView.filterMatrix.set(matrix);
            this.renderView.overlayMatrix.set(controller.getInverseMatrix());
            this.renderView.overlayOffsetX = point.x;
            this.renderView.overlayOffsetY = point.y;
            this.renderView.overlayLayer = magnifierControl;
            this.renderView.invalidate();
        }
    }

    public void setTouchLocked(boolean isTouchLocked) {
        this.renderView.isTouchLocked = isTouchLocked;
    }

    // Only displays with curved sides get a clip. In portrait the left and right safe insets clip
    // horizontally; in landscape the same two values fill the top and bottom slots. For example,
    // insets of 40 and 40 in landscape give setClipRect(0, 40, 0, 40).
    public void applyInsets(Context context) {
        if (context != null && DisplayHelper.hasCurvedSide()) {
            Rect displaySafeInsets = DisplayHelper.getDisplaySafeInsets();
            boolean isPortrait = DisplayHelper.isPortrait(context);
            BaseRender renderConfig = this.imageView.renderer;
            if (isPortrait) {
                renderConfig.setClipRect(displaySafeInsets.left, 0, displaySafeInsets.right, 0);
            } else {
                renderConfig.setClipRect(0, displaySafeInsets.left, 0, displaySafeInsets.right);
            }
        }
    }

    public void hideShape(ShapeChangeCroupView shapeChangeCroupView) {
        if (isBitmapLoaded() && shapeChangeCroupView != null) {
            shapeChangeCroupView.setVisibility(View.GONE);
        }
    }

    public void showScrollBar() {
        if (isBitmapLoaded()) {
            this.scrollBar.setVisibility(View.VISIBLE);
        }
    }

    // Only stops the highlight view's animations; the crop rect itself is left unchanged.
    public void resetCrop() {
        this.renderView.stopAnimations();
    }

    // Maps the crop rect by the highlight view's normalized fractions, scaled by the image width
    // and height, and returns a new RectF on each call.
    public RectF getCropBoundsOnScreen() {
        if (this.renderView.getVisibility() == View.INVISIBLE) {
            return null;
        }
        RectF resetRect = new RectF();
        resetRect.set(EditorUtils.mapRectFScaled(this.imageView.getCropRect(), this.renderView.normalizedRect, this.imageView.getImageWidth(), this.imageView.getImageHeight()));
        return resetRect;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }
}
