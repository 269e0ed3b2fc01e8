package com.huawei.screenshot.editor.imageshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.render.CropRender;
import com.huawei.screenshot.utils.ScreenshotUtils;

/**
 * A bar at the right edge of the editor showing where the crop lies in the whole picture; dragging
 * its thumb moves the crop up or down, keeping its size.
 */
class ImageScrollBarView extends View {
    private static final int BAR_WIDTH = ScreenshotUtils.dpToPx(4);
    private static final int TOUCH_WIDTH = ScreenshotUtils.dpToPx(24);

    private final EditorState editorState;
    private final CropRender renderer;
    private final BaseEditorView editorView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;
    private float lastY;

    ImageScrollBarView(Context context, EditorState editorState, CropRender renderer, BaseEditorView editorView) {
        super(context);
        this.editorState = editorState;
        this.renderer = renderer;
        this.editorView = editorView;
        paint.setColor(Color.WHITE);
    }

    private RectF getThumb() {
        RectF crop = EditorUtils2.getCropRect();
        if (crop == null || !EditorUtils2.isRectNormalized(crop) || getHeight() == 0) {
            return null;
        }
        float right = getWidth() - BAR_WIDTH;
        return new RectF(right - BAR_WIDTH, crop.top * getHeight(), right, crop.bottom * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF thumb = getThumb();
        if (thumb != null) {
            canvas.drawRoundRect(thumb, BAR_WIDTH / 2f, BAR_WIDTH / 2f, paint);
        }
    }

    boolean isTouchOnScrollBar(MotionEvent event) {
        RectF thumb = getThumb();
        return event != null && thumb != null && getVisibility() == View.VISIBLE
                && event.getX() >= getWidth() - TOUCH_WIDTH && event.getY() >= thumb.top && event.getY() <= thumb.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = isTouchOnScrollBar(event);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && getHeight() > 0) {
                    RectF crop = new RectF(EditorUtils2.getCropRect());
                    float dy = (event.getY() - lastY) / getHeight();
                    dy = Math.max(-crop.top, Math.min(dy, 1f - crop.bottom));
                    crop.offset(0f, dy);
                    EditorUtils2.setCropRectCopy(crop);
                    lastY = event.getY();
                    invalidate();
                    editorView.invalidate();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    /** True while the thumb is dragged. */
    boolean isActive() {
        return dragging;
    }

    /** The crop (fractions) changed by dragging its edges: the thumb follows. */
    void updateCropRect(RectF cropRect) {
        invalidate();
    }
}
