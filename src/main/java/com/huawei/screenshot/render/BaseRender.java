/*
 * Lays out and draws the editor's screenshot bitmap inside a host view, which is cast to
 * BaseEditorView for its size, margins, orientation and value store. draw asks
 * EditorUtils.computeImageRect to fill sourceRect and destRect, then paints the bitmap into
 * destRect. saveQuitRect stores that same image rect under a key, and startQuitAnimation later
 * reads it as the animation's start. The crop getters scale the state's display rect by the bitmap
 * size to get pixels. The render-rect methods combine the action bar, the menu sizes and the
 * state's bounds, and mirror left and right in RTL landscape.
 */
package com.huawei.screenshot.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import com.huawei.screenshot.animation.RectTransitionAnimation;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.MatrixProvider;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.NavigationBarUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public class BaseRender implements MatrixProvider {

    /**
     * Fixed 8 dp gap added to the navigation bar height in folded landscape layouts.
     */
    private static final int PADDING = ScreenshotUtils.dpToPx(8);

    /**
     * Reused by computeRenderRect, so every call overwrites the Rect that earlier callers
     * received.
     */
    protected final Rect renderRect = new Rect();
    protected final Rect clipRect = new Rect();
    protected final Rect destRect = new Rect();
    protected final Rect sourceRect = new Rect();
    protected final Rect targetRect = new Rect();
    protected final Paint paint = new Paint();
    protected EditorState editorState;
    protected RectTransitionAnimation animator;
    protected com.huawei.screenshot.render.Invalidatable host;

    /**
     * 计算宽高
     *
     * @param width imag宽度
     * @param height imag高度
     * @return Rect （l,t,r,b）
     */
    protected Rect fitRect(int width, int height) {
        // Centers the image at its fit scale: a 1000x2000 image in a 1080x2340 view at scale 0.5
        // becomes 500x1000, with left = round((1080-500)/2) = 290 and top = round((2340-1000)/2) =
        // 670.
        float scale = com.huawei.screenshot.common.helper.ScreenshotUtils.getFitScale(width, height, ((BaseEditorView) host).getWidthOrFallback(),
                ((BaseEditorView) host).getHeightOrFallback());
        float scaledWidth = scale * width;
        float scaledHeight = scale * height;
        int viewWidth = ((BaseEditorView) host).getWidthOrFallback();
        int viewHeight = ((BaseEditorView) host).getHeightOrFallback();
        int left = Math.round((viewWidth - scaledWidth) / 2);
        int top = Math.round((viewHeight - scaledHeight) / 2);

        //有刘海且竖屏之下，计算长宽比和初始宽高比
        if (ScreenshotUtils.HAS_NOTCH && viewWidth < viewHeight) {
            int notchHeight = DisplayHelper.getNotchHeight();
            float aspectRatio = height / (float) width;
            float initRatio = (viewHeight - notchHeight) / (float) viewWidth;
            boolean matchesScreenRatio = Math.abs(aspectRatio - initRatio) < 0.045f;
            if (matchesScreenRatio) {
                top += (notchHeight / 2);
            }
        }

        return new Rect(left, top,
                left + Math.round(scaledWidth),
                top + Math.round(scaledHeight));
    }

    /**
     * Falls back to 0 when no editor state is attached.
     */
    public int getDisplayRotation() {
        return editorState == null ? 0 : editorState.getActionManager().getDisplayRotation();
    }

    /**
     * 开始退出动画
     */
    public void startQuitAnimation() {
        ObjectStore valueStore = ((BaseEditorView) host).getValueStore();
        // Without a value store the method returns and no animation starts.
        if (valueStore == null) {
            return;
        }
        //获取quitRect
        Rect quitRect = (Rect) valueStore.get("key-quit-rect-for-editor");
        Bitmap bitmap = editorState.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        //获取图片宽度、高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // If saveQuitRect stored no rect, the animation starts from the image centered at fit
        // scale.
        if (quitRect == null) {
            quitRect = fitRect(width, height);
        }
        //初始化
        Rect targetRect = new Rect();

        //计算targetRect
        EditorUtils.computeImageRect(this, null, targetRect);
        //获取插值器
        animator = new RectTransitionAnimation(new AccelerateInterpolator(2f));

        // Animates from the quit rect to the image rect that computeImageRect yields now, over 300
        // ms, on an accelerating curve of factor 2.
        animator.setRects(quitRect, targetRect);
        animator.setDuration(300);
        animator.start();
    }

    public BaseRender(com.huawei.screenshot.render.Invalidatable host, EditorState editorState) {
        this.host = host;
        this.editorState = editorState;
    }

    @Override
    public Matrix getMatrix() {
        return null;
    }

    public void resetMatrix() {
    }

    /**
     * Editing mode follows whether the host shows its background; CropRender switches its whole
     * layout on this.
     */
    public boolean isEditing() {
        return host != null && ((BaseEditorView) host).isShowBackground();
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Bitmap bitmap = editorState.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setColor(Color.BLACK);
        // sourceRect and destRect are refilled on every draw, but the draw call gets null as its
        // source region rather than sourceRect.
        EditorUtils.computeImageRect(this, sourceRect, destRect);
        BitmapHelper.drawBitmapRectSafe(canvas, bitmap, null, destRect, paint);
    }

    public int getCropHeight() {
        if (editorState == null
                || editorState.getBitmap() == null
                || editorState.getDisplayRect() == null) {
            return 0;
        }
        float height = editorState.getBitmap().getHeight();
        // The display rect is multiplied by the bitmap size, so its values act as fractions: a
        // height of 0.5 on a 2000 px bitmap gives 1000.
        return Math.round(editorState.getDisplayRect().height() * height);
    }

    public int getCropWidth() {
        if (editorState == null
                || editorState.getBitmap() == null
                || editorState.getDisplayRect() == null) {
            return 0;
        }
        float width = editorState.getBitmap().getWidth();
        return Math.round(editorState.getDisplayRect().width() * width);
    }

    public int getCropLeft() {
        if (editorState == null
                || editorState.getBitmap() == null
                || editorState.getDisplayRect() == null) {
            return 0;
        }

        // Left and top truncate where width and height round: 0.25 of a 1079 px width gives 269,
        // not 270.
        return (int) (editorState.getBitmap().getWidth() * editorState.getDisplayRect().left);
    }

    public int getCropTop() {
        if (editorState == null
                || editorState.getBitmap() == null
                || editorState.getDisplayRect() == null) {
            return 0;
        }

        return (int) (editorState.getBitmap().getHeight() * editorState.getDisplayRect().top);
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public int getBitmapHeight() {
        return editorState.getBitmap() == null ? 0 : editorState.getBitmap().getHeight();
    }

    public int getBitmapWidth() {
        return editorState.getBitmap() == null ? 0 : editorState.getBitmap().getWidth();
    }

    /**
     * Returns the thumbnail, not the full bitmap used by draw and the size getters.
     */
    public Bitmap getBitmap() {
        return editorState.getThumbnailBitmap();
    }

    public int getTopInset() {
        if (host == null) {
            return 0;
        }
        return ((BaseEditorView) host).getMarginSize();
    }

    /**
     * Builds a new Rect on each call from the state's bounds. Top adds the action bar height. In
     * portrait, bottom adds the menu and sub-menu heights; in landscape, right grows by the menu
     * bar and sub-menu widths.
     */
    public Rect getRenderViewRect() {
        int topMargin = ((BaseEditorView) host).getActionBarHeight();
        Rect rect = editorState.getBounds();
        // offset is 0, so it adds nothing to bottom or right.
        int offset =  0;
        int top = topMargin + rect.top;
        int bottom;
        if (((BaseEditorView) host).isPortrait()) {
            bottom = offset + editorState.getMenuHeight() + editorState.getSubMenuHeight() + rect.bottom;
        } else {
            // In folded landscape the bottom is the navigation bar height plus PADDING, and the
            // bounds' bottom is not used.
            if (ScreenshotUtils.isFoldedMode() && !((BaseEditorView) host).isPortrait()) {
                bottom = NavigationBarUtils.getNavigationBarHeight() + PADDING;
            } else {
                bottom = rect.bottom;
            }
        }
        int left = rect.left;
        int right = rect.right;
        if (!((BaseEditorView) host).isPortrait()) {
            right = right + offset + editorState.getMenuBarWidth() + editorState.getSubMenuWidth();
        }

        Rect renderRect = new Rect();
        // In RTL landscape left and right swap, so the rect's left exceeds its right.
        if (DisplayHelper.isRtlLocale() && !((BaseEditorView) host).isPortrait()) {
            //镜像左右
            renderRect.set(right, top, left, bottom);
        } else {
            renderRect.set(left, top, right, bottom);
        }
        ScreenshotLog.info("BaseRender", "getRenderViewRect renderRect:" + renderRect);
        return renderRect;
    }

    public Rect getDrawRect() {
        return sourceRect;
    }

    public int getViewHeight() {
        return ((BaseEditorView) host).getHeightOrFallback();
    }

    /**
     * Keeps the bounds' sides as well as its top and bottom.
     */
    public Rect getDefaultRenderRect() {
        return computeRenderRect(true, true);
    }

    public Rect computeRenderRect(boolean forcePadding, boolean forceScaled) {
        int topMargin = ((BaseEditorView) host).getActionBarHeight();
        Rect rect = editorState.getBounds();

        // Without forcePadding the sides are set to zero, and without forceScaled the top and
        // bottom, on the Rect that getBounds returns.
        if (!forcePadding) {
            rect.left = 0;
            rect.right = 0;
        }
        if (!forceScaled) {
            rect.top = 0;
            rect.bottom = 0;
        }
        int top = topMargin + rect.top;
        int bottom;
        if (((BaseEditorView) host).isPortrait()) {
            bottom = editorState.getMenuHeight() + editorState.getSubMenuHeight() + rect.bottom;
        } else {
            if (ScreenshotUtils.isFoldedMode() && !((BaseEditorView) host).isPortrait()) {
                bottom = NavigationBarUtils.getNavigationBarHeight() + PADDING;
            } else {
                bottom = rect.bottom;
            }
        }
        int left = rect.left;
        int right = rect.right;
        if (!((BaseEditorView) host).isPortrait()) {
            right = right + editorState.getMenuBarWidth() + editorState.getSubMenuWidth();
        }

        if (DisplayHelper.isRtlLocale() && !((BaseEditorView) host).isPortrait()) {
            //镜像左右
            renderRect.set(right, top, left, bottom);
        } else {
            renderRect.set(left, top, right, bottom);
        }
        // Returns the shared renderRect field, not a copy.
        return renderRect;
    }

    /**
     * 返回view宽度
     */
    public int getViewWidth() {
        return ((BaseEditorView) host).getWidthOrFallback();
    }

    /**
     * Stores the image rect for the current sourceRect under the key that startQuitAnimation
     * reads; call this first for the animation to start from this rect.
     */
    public void saveQuitRect() {
        ObjectStore valueStore = ((BaseEditorView) host).getValueStore();
        if (valueStore == null) {
            return;
        }
        Rect quitRect = new Rect();
        EditorUtils.computeImageRect(this, sourceRect, quitRect);
        valueStore.put("key-quit-rect-for-editor", quitRect);
    }

    public void setClipRect(int left, int top, int right, int bottom) {
        clipRect.set(left, top, right, bottom);
    }
}
