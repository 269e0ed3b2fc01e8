/*
 * Draws a stepped slider as a rounded track with interior tick dots and a white thumb, and turns
 * touches into a step index reported through an IntCallback. onSizeChanged derives every track
 * coordinate from the view size and orientation, onDraw paints from those fields, and onTouchEvent
 * and setIndex move the thumb between them. Positions are pixels along the slider axis. Index 0
 * sits at the start edge only for horizontal left-to-right layouts and at the end edge otherwise,
 * and positionToIndex, setIndex and the release snap all share that mapping. Only touch handling
 * reports index changes; setIndex never does.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * 新SeekBarView
 *
 */
public class NewSeekBarView extends AbstractSeekBarView {

    private float trackHeight;          // 滑杆高度
    private float capRadius;            // SeekBar两端圆形 cap 的半径
    private float innerRadius;          // SeekBar末端小圆弧的半径
    /**
     * Pixel geometry written by onSizeChanged: along the slider axis one start/end pair bounds
     * thumb travel, across it the other pair bounds the 4dp track, and the Cap and Track values
     * are insets used only to shape the rounded ends.
     */
    private float startX;
    private float startY;
    private float startCapX;
    private float startCapY;
    private float startTrackX;
    private float endTrackX;
    private float endTrackY;
    private float endX;
    private float endY;
    private float endCapX;
    /**
     * Both begin at -1, which onSizeChanged reads as not yet placed; touch handling sets the
     * target and copies it into current, which is what onDraw paints.
     */
    private float targetPosition;           // 目标位置
    private float currentPosition;           // 当前位置
    private IntCallback listener;
    private Paint paint;

    private boolean isHorizontal;
    private int stepCount;  // 档数
    private int selectedIndex;  // 选中档
    private boolean startAtCenter; // 初始化时定位到中心
    private boolean showTicks; // 是否显示刻度点
    private int touchTolerance;  // 有效触摸范围, 值越大，那么可触摸的边界框越大

    public NewSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.trackHeight = AbstractSeekBarView.dpToPx(getContext(), 4f);
        this.capRadius = AbstractSeekBarView.dpToPx(getContext(), 6f);
        this.innerRadius = AbstractSeekBarView.dpToPx(getContext(), 2.7f);
        this.targetPosition = -1;
        this.currentPosition = -1;
        this.paint = new Paint();
        this.isHorizontal = true;
        this.stepCount = 5;
        // -1 means no index chosen yet, so onSizeChanged only re-applies an index once setIndex or
        // a touch has set one.
        this.selectedIndex = -1;
        this.startAtCenter = false;
        this.showTicks = true;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NewSeekBarView);
        this.showTicks = ta.getBoolean(R.styleable.NewSeekBarView_showTicks, true);
        this.stepCount = ta.getInt(R.styleable.NewSeekBarView_stepCount, 5);
        // Keeps at least two steps: values below 2 fall back to 2.
        if (this.stepCount <= 1) {
            this.stepCount = 2;
        }
        this.startAtCenter = ta.getBoolean(R.styleable.NewSeekBarView_startAtCenter, false);
        // The attribute default is false, so a view without isHorizontal in its XML is laid out
        // vertically despite the true assigned above.
        this.isHorizontal = ta.getBoolean(R.styleable.NewSeekBarView_isHorizontal, false);
        // Read as dp: on ACTION_DOWN a touch farther than half of it (20dp here) from the track's
        // centre line is refused.
        this.touchTolerance = 40;
        ta.recycle();
        setSoundEffectsEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画底部背景条
        Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(getContext().getColor(R.color.editor_seekbar_background));
        // In every orientation the wide capRadius end is drawn at the far end from index 0 and the
        // small innerRadius arc at the index-0 end: cap on the left for RTL, on the right for LTR,
        // at the top for vertical.
        if (isHorizontal) {// 水平方向
            if (AbstractSeekBarView.isRtlLayout()) { // RTL布局
                Path trackBgPath = new Path();
                trackBgPath.moveTo(endTrackX, endY);
                trackBgPath.lineTo(startCapX, endY + trackHeight);
                // The oval is 12dp tall (the 4dp track plus trackHeight of 4dp on each side),
                // exactly twice the 6dp capRadius, so the arc is a true half circle; the vertical
                // branch sizes its cap the same way across its width.
                trackBgPath.addArc(startCapX - capRadius,
                    startY - trackHeight,
                    startCapX + capRadius,
                    endY + trackHeight,
                    90,
                    180);
                trackBgPath.lineTo(endTrackX, startY);
                trackBgPath.lineTo(endTrackX, endY);
                canvas.drawPath(trackBgPath, trackPaint);
                trackBgPath.close();
                // 画末端圆弧
                Path path = new Path();
                path.moveTo(endTrackX, startY);
                // This oval is 2 * innerRadius (5.4dp) wide but only the 4dp track tall, giving
                // the flatter rounded end on the index-0 side.
                path.addArc(endTrackX - innerRadius,
                    startY,
                    endTrackX + innerRadius,
                    endY,
                    -90,
                    180);
                path.moveTo(endTrackX, startY);
                path.lineTo(endTrackX, endY);
                path.close();
                canvas.drawPath(path, trackPaint);
            } else { // LTR布局
                Path path = new Path();
                path.moveTo(startTrackX, startY);
                path.lineTo(endCapX, startY - trackHeight);
                path.addArc(endCapX - capRadius,
                    startY - trackHeight,
                    endCapX + capRadius,
                    endY + trackHeight,
                    -90,
                    180);
                path.lineTo(startTrackX, endY);
                path.lineTo(startTrackX, startY);
                canvas.drawPath(path, trackPaint);
                path.close();
                // 画末端圆弧
                Path backPath = new Path();
                backPath.moveTo(startTrackX, endY);
                backPath.addArc(startTrackX - innerRadius,
                    startY,
                    startTrackX + innerRadius,
                    endY,
                    90,
                    180);
                backPath.moveTo(startTrackX, startY);
                backPath.lineTo(startTrackX, endY);
                backPath.close();
                canvas.drawPath(backPath, trackPaint);
            }
        } else {  // 竖直方向
            Path trackBgPath = new Path();
            // LTR布局和RTL布局的滑块形状是对称的，不需要区分布局
            trackBgPath.moveTo(startX, endTrackY);
            trackBgPath.lineTo(startX - trackHeight, startCapY);
            trackBgPath.addArc(startX - trackHeight,
                startCapY - capRadius,
                endX + trackHeight,
                startCapY + capRadius,
                180,
                180);
            trackBgPath.lineTo(endX, endTrackY);
            trackBgPath.lineTo(startX, endTrackY);
            trackBgPath.close();
            canvas.drawPath(trackBgPath, trackPaint);

            Path path = new Path();
            path.moveTo(endX, endTrackY);
            path.addArc(startX, endTrackY - innerRadius,
                endX,
                endTrackY + innerRadius,
                0,
                180);
            path.moveTo(startX, endTrackY);
            path.lineTo(endX, endTrackY);
            path.close();
            canvas.drawPath(path, trackPaint);
        }

        // 画刻度点
        if (showTicks) {
            // Only interior steps get a dot: step runs from 1 to stepCount - 2, so stepCount 5
            // gives three dots and stepCount 2 gives none, leaving both ends to the track shape.
            float stepSize = getStepSize();
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(getContext().getColor(R.color.editor_seekbar_mark));
            for (int step = 1; step < this.stepCount - 1; step++) {
                BigDecimal index = BigDecimal.valueOf(step);
                if (this.isHorizontal) { // 水平方向
                    // x = startX + step * stepSize, summed with BigDecimal; because the spacing is
                    // even, counting from startX yields the same dots in LTR and RTL.
                    float x = BigDecimal.valueOf(stepSize).multiply(index).add(BigDecimal.valueOf(startX))
                            .floatValue();
                    canvas.drawCircle(x, (startY + endY) / 2.0f, AbstractSeekBarView.dpToPx(getContext(), 2),
                        this.paint);
                } else { // 竖直方向
                    float y = BigDecimal.valueOf(stepSize).multiply(index).add(BigDecimal.valueOf(startY))
                            .floatValue();
                    canvas.drawCircle((startX + endX) / 2.0f, y, AbstractSeekBarView.dpToPx(getContext(), 2.0f),
                        this.paint);
                }
            }
        }

        // 画当前进度点
        this.currentPosition = ScreenshotUtils.clampFloat(this.currentPosition, getStartPosition(), getEndPosition());
        this.paint.reset();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(0.0f);
        if (this.isHorizontal) { // 水平方向
            // The thumb radius of 8dp is larger than the 6dp cap radius, so the thumb overhangs
            // the track on both sides.
            canvas.drawCircle(this.currentPosition, (this.startY + endY) / 2.0f,
                AbstractSeekBarView.dpToPx(getContext(), 8f), this.paint);
        } else { // 竖直方向
            canvas.drawCircle((startX + endX) / 2.0f, this.currentPosition,
                AbstractSeekBarView.dpToPx(getContext(), 8f), this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (this.isHorizontal) { // 水平方向
            // Horizontal: 16dp margins at both ends, a 4dp track whose bottom edge is 22dp above
            // the view bottom, track ends inset 2dp and cap centres inset by capRadius.
            startX = AbstractSeekBarView.dpToPx(getContext(), 16);
            endX = width - AbstractSeekBarView.dpToPx(getContext(), 16);
            endY = height - AbstractSeekBarView.dpToPx(getContext(), 22.0f);
            startY = endY - AbstractSeekBarView.dpToPx(getContext(), 4.0f);
            startTrackX = startX + AbstractSeekBarView.dpToPx(getContext(), 2.0f);
            endTrackX = endX - AbstractSeekBarView.dpToPx(getContext(), 2.0f);
            startCapX = startX + capRadius;
            endCapX = endX - capRadius;
        } else { // 竖直方向
            startY = AbstractSeekBarView.dpToPx(getContext(), 16);
            endY = height - AbstractSeekBarView.dpToPx(getContext(), 16);
            Context context = getContext();
            // Vertical placement reads the layout direction from the configuration: the track sits
            // 22dp in from the left edge in RTL and 22dp in from the right edge otherwise.
            boolean isRtlLayoutDirection = context != null
                && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
            if (isRtlLayoutDirection) {
                startX = AbstractSeekBarView.dpToPx(getContext(), 22.0f);
                endX = startX + AbstractSeekBarView.dpToPx(getContext(), 4f);
            } else {
                endX = width - AbstractSeekBarView.dpToPx(getContext(), 22.0f);
                startX = endX - AbstractSeekBarView.dpToPx(getContext(), 4);
            }
            startCapY = startY + capRadius;
            endTrackY = endY - AbstractSeekBarView.dpToPx(getContext(), 2.0f);
        }
        // First placement only: the thumb starts at the end edge, at the midpoint when
        // startAtCenter is set, or at the start edge for horizontal LTR, which in each case is
        // index 0 unless centred.
        if (this.currentPosition == -1.0f) {
            this.targetPosition = getEndPosition();
            if (startAtCenter) { // 初始化时定位到中心
                this.targetPosition = (getStartPosition() + getEndPosition()) / 2.0f;
            } else if ((!AbstractSeekBarView.isRtlLayout() || !this.isHorizontal) && this.isHorizontal) { // 横向LTR布局
                this.targetPosition = getStartPosition();
            }
            this.currentPosition = this.targetPosition;
        }
        // An index set before layout was placed using zero-sized geometry, so it is placed again
        // now that the extents are known.
        if (selectedIndex != -1) {
            setIndex(selectedIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        // 触摸范围限制
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isOutOfBounds;
            if (isHorizontal) {
                // 计算触摸点Y坐标与中心线之间的距离
                float deltaY = Math.abs((startY + endY) / 2.0f - event.getY());
                isOutOfBounds = deltaY > AbstractSeekBarView.dpToPx(getContext(), touchTolerance / 2.0f);
            } else {
                // 计算触摸点X坐标与中心线之间的距离
                float deltaX = Math.abs((startX + endX) / 2.0f - event.getX());
                isOutOfBounds = deltaX > AbstractSeekBarView.dpToPx(getContext(), touchTolerance / 2.0f);
            }
            if (isOutOfBounds) {
                // Returning false on ACTION_DOWN means Android sends this view none of the rest of
                // that gesture.
                return false;
            }
        }
        // 目标位置
        targetPosition = ScreenshotUtils.clampFloat(isHorizontal ? event.getX() : event.getY(),
                isHorizontal ? startX : startY, isHorizontal ? endX : endY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN does not redraw; the thumb only moves on screen at the next
                // invalidate from a move or a release.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 计算目标位置到最近的刻度线之间的距离(档位对齐)
                if (showTicks) {
                    // Snaps to the tick nearest the release position and maps that index back to
                    // pixels from index 0's end.
                    if ((!AbstractSeekBarView.isRtlLayout() || !isHorizontal) && isHorizontal) {
                        // Example: start 40, end 1040 and stepCount 5 give a step of 250;
                        // releasing at 700 in LTR gives index round(660 / 250) = 3 and a target of
                        // 790, while RTL or vertical gives round(340 / 250) = 1 and 1040 - 250 =
                        // 790.
                        targetPosition = getStartPosition() + positionToIndex(targetPosition) * getStepSize();
                    } else {
                        targetPosition = getEndPosition() - positionToIndex(targetPosition) * getStepSize();
                    }
                }

                invalidate();
                break;
            default:
                break;
        }
        // This runs for moves too, so the listener hears each index the unsnapped finger position
        // rounds to; selectedIndex is updated first, so one change is reported once.
        if (positionToIndex(targetPosition) != selectedIndex) {
            selectedIndex = positionToIndex(targetPosition);
            // 通知监听者当前选中的值变化
            Optional.ofNullable(listener).ifPresent(callback -> callback.onIndexValueChanged(selectedIndex));
        }

        if (targetPosition != currentPosition) {
            currentPosition = targetPosition;
        }
        return true;
    }

    /**
     * 将进度的位置转换为对应的刻度索引
     */
    private int positionToIndex(float position) {
        // After bounding, the rate runs from 0 to the full track length, so the rounded result
        // stays between 0 and stepCount - 1.
        position = ScreenshotUtils.clampFloat(position, getStartPosition(), getEndPosition());
        float rate;
        if ((!AbstractSeekBarView.isRtlLayout() || !isHorizontal) && isHorizontal) {
            rate = position - getStartPosition();
        } else {
            rate = getEndPosition() - position;
        }
        return Math.round(rate / getStepSize());
    }

    /**
     * 获取滑杆末端边界
     */
    private float getEndPosition() {
        return isHorizontal ? this.endX : this.endY;
    }

    /**
     * 获取滑杆起始边界
     */
    private float getStartPosition() {
        return isHorizontal ? this.startX : this.startY;
    }

    /**
     * 计算每一次改变的步长
     */
    private float getStepSize() {
        // The constructor keeps stepCount at 2 or more, so the divisor is at least 1; before
        // onSizeChanged all extents are 0 and the step is 0.
        return (getEndPosition() - getStartPosition()) / (this.stepCount - 1);
    }

    /**
     * set listener
     */
    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * 根据传入的 index 位置设置进度点的位置和选中状态
     */
    public void setIndex(int index) {
        // The index is bounded to 0..stepCount - 1 and the thumb jumps there without notifying the
        // listener.
        selectedIndex = ScreenshotUtils.clampInt(index, 0, this.stepCount - 1);
        if ((!AbstractSeekBarView.isRtlLayout() || !isHorizontal) && isHorizontal) {
            this.currentPosition = getStartPosition() + (selectedIndex * getStepSize());
            this.targetPosition = this.currentPosition;
            invalidate();
        } else {
            this.currentPosition = getEndPosition() - (selectedIndex * getStepSize());
            this.targetPosition = this.currentPosition;
            invalidate();
        }
    }
}
