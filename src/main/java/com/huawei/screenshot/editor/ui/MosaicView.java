/*
 * A custom View that turns touches on a screenshot editor into mosaic or blur strokes, crop and
 * scroll-bar gestures, two-finger zoom, or a hand-drawn freeform region. onTouchEvent routes each
 * event: phone-case mode with several fingers, and FREE crop mode before a free path exists, go to
 * handleFreeformTouch, which records a stroke in a GestureTracker while a point overlay window is
 * shown. Otherwise ACTION_DOWN decides whether the gesture is a crop touch, a scroll-bar touch or
 * drawing, and later MOVE and UP events follow that choice. Drawing is driven by the shared
 * touchPhase value (idle, draw, zoom), which handleActionDown, handleHistoricalEvents and
 * handleActionUp read and change; applyFilterAt maps points to display space through the delegate
 * and adds them to the BlurFilter. Deferred work is posted to a Handler by message code, and most
 * paths return early until the delegate, filter and editor view have been set.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.FilterStroke;
import com.huawei.screenshot.editor.gesture.GestureTracker;
import com.huawei.screenshot.editor.gesture.HwPointPositionView;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.IntValueHolder;
import com.huawei.screenshot.utils.BigDataReporter;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.huawei.screenshot.utils.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.TouchFreqLimiter;
import com.huawei.screenshot.editor.controller.MosaicUiController;

public class MosaicView extends View {
    private static final String TAG = "MosaicView";
    /**
     * Delay before MSG_DELAY_REFRESH after an ordinary drawing gesture ends; the zero-length
     * constant below replaces it when the gesture ended a zoom.
     */
    private static final long MAX_DRAW_INTERVAL_IN_MS = 200L;
    private static final long MAX_DRAW_FREEFORM_INTERVAL_IN_MS = 0L;
    /**
     * Delay between recognising a freeform region on touch-up and posting MSG_DELAY_COMMIT_PATH.
     */
    private static final long FREE_PATH_TOUCH_UP_DELAY = 250L;
    /**
     * Delay after a drawing ACTION_DOWN before MSG_DELAY_ADD_ANCHOR is delivered.
     */
    private static final long DELAYED_TIME_IN_MS = 70;
    /**
     * Sentinel for downX and downY meaning no pending down point; checked with
     * EditorUtils2.floatEquals rather than ==.
     */
    private static final float INVALID_POINT = -1f;
    /**
     * Message codes for handler; drawing DOWN and UP and freeform UP all call
     * removeCallbacksAndMessages(null) first, so a pending message is dropped whenever a newer
     * gesture step arrives before its delay ends.
     */
    private static final int MSG_DELAY_ADD_ANCHOR = 1;
    private static final int MSG_DELAY_REFRESH = 2;
    private static final int MSG_DELAY_ADD_CROP = 3;
    private static final int MSG_DELAY_CANCEL_REGION = 4;
    private static final int MSG_DELAY_COMMIT_PATH = 5;
    // Touch phases stored in touchPhase
    private static final int TOUCH_PHASE_IDLE = 0;
    private static final int TOUCH_PHASE_DRAW = 1;
    private static final int TOUCH_PHASE_ZOOM = 2;
    /**
     * Layout of the full-screen overlay window that hosts pointPositionView; the not-touchable and
     * not-focusable flags keep it from taking input away from this view.
     */
    private static final int OVERLAY_WINDOW_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    private static final int OVERLAY_WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    private static final int OVERLAY_WINDOW_FORMAT = PixelFormat.TRANSLUCENT;
    /**
     * Opened on a freeform ACTION_DOWN when overlay permission is missing; the package URI targets
     * this app's own permission page.
     */
    private static final String ACTION_MANAGE_OVERLAY_PERMISSION =
            "android.settings.action.MANAGE_OVERLAY_PERMISSION";
    private static final String PACKAGE_NAME_SCHEME = "package:";
    /**
     * Supplies getIndex, which selects the tool, and is cast to MosaicUiController to map points,
     * read matrices and hide the bar.
     */
    protected IndexProvider delegate = null;
    protected int touchX = 0;
    protected int touchY = 0;
    /**
     * When this equals 2, applyFilterAt adds nothing and handleActionUp skips handing the filter
     * to the editor.
     */
    protected int drawMode = 1;
    /**
     * Selects commitErase over commitDraw, turns on updateEraserView, and stops a two-finger
     * gesture from entering the zoom phase.
     */
    protected boolean eraseMode = false;
    /**
     * Stored in every FilterStroke; a value other than 1 also turns off the tracker offset for
     * index 0 and halves the radius for indices 0 and 3.
     */
    protected int filterType = 0;
    /**
     * Holds the recognised freeform region in view coordinates between touch-up and commitPath.
     */
    private Path path = new Path();
    protected BlurFilter filterRep;
    protected Toggleable editorView;
    private Marker callback;
    /**
     * Display-space position of the DOWN point, kept while the tracker reports no move yet and
     * used to seed the first stroke once a move starts.
     */
    private float downX = INVALID_POINT;
    private float downY = INVALID_POINT;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; while set, MOVE and UP events go straight to
     * the editor instead of the drawing code.
     */
    private boolean isCropTouch = false;
    private boolean isCropHandle = false;
    /**
     * Read and written only inside synchronized(lock), so the overlay is added at most once and
     * removed only when it was added.
     */
    private boolean isPointViewAdded = false;
    private final Object lock = new Object();
    private WindowManager windowManager;
    private HwPointPositionView pointPositionView;
    private WindowManager.LayoutParams windowParams;
    /**
     * A crop rect narrower or shorter than this is reported as too small to matrixHelper during
     * zoom.
     */
    private int minCropWidth = 0;
    private Handler handler = new MosaicViewHandler(this);
    protected MagnifierControl touchTracker = new MagnifierControl(this);
    protected ZoomGestureHelper matrixHelper = new ZoomGestureHelper();
    protected IntValueHolder touchPhase = new IntValueHolder();
    private GestureTracker strokeRecognizer = new GestureTracker();

    /**
     * Static so it can be given any instance; it does nothing unless both editorView and
     * touchTracker are set, and otherwise disables editor touch, applies pending changes, sets
     * selection flags, clears the tracker and forgets the down point.
     */
    static void resetTouchState(MosaicView view) {
        if (view.editorView != null && view.touchTracker != null) {
            ((MosaicUiController) view.editorView).setTouchEnabled(false);
            ((MosaicUiController) view.editorView).applyPendingChanges();
            ((MosaicUiController) view.editorView).setSelectionFlags(false, true);
            view.touchTracker.reset();
            view.resetDownPoint();
        }
    }

    /**
     * Hands the stored freeform path to the editor and re-enables the editing that
     * handleFreeformTouch turned off on ACTION_DOWN; an empty path leaves both untouched.
     */
    static void commitPath(MosaicView view) {
        if (view.editorView != null && !view.path.isEmpty()) {
            ((MosaicUiController) view.editorView).setPath(view.path);
            ((MosaicUiController) view.editorView).setEditingEnabled(true);
        }
    }

    /**
     * Replays every historical sample of a MOVE event through the touch-phase state machine. The
     * event is changed in place with setAction, so the caller sees the rewritten action too. After
     * the loop the current position is applied while drawing, then the eraser preview is refreshed.
     */
    private boolean handleHistoricalEvents(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            int state = touchPhase.getValue();
            // With one pointer, an idle phase re-enters onTouchEvent as ACTION_DOWN to start
            // drawing, and a zoom phase re-enters as ACTION_CANCEL to end the zoom; both return at
            // once, skipping the remaining samples.
            if (event.getPointerCount() == 1) {
                MotionEvent redispatchEvent = null;
                int stateHolder = touchPhase.getValue();
                switch (stateHolder) {
                    case TOUCH_PHASE_IDLE:
                        event.setAction(MotionEvent.ACTION_DOWN);
                        redispatchEvent = event;
                        break;
                    case TOUCH_PHASE_DRAW:
                        // Padding is subtracted so historical samples share the coordinate space
                        // of touchX and touchY used by handleActionDown.
                        float historicalX = event.getHistoricalX(0, i) - getPaddingLeft();
                        float historicalY = event.getHistoricalY(0, i) - getPaddingTop();
                        touchTracker.moveTo(historicalX, historicalY);
                        applyFilterAt(historicalX, historicalY, false);
                        break;
                    case TOUCH_PHASE_ZOOM:
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        redispatchEvent = event;
                        break;
                    default:
                        break;
                }
                if (redispatchEvent != null) {
                    return onTouchEvent(redispatchEvent);
                }
            } else {
                // With two or more pointers, the zoom phase feeds each sample to matrixHelper, the
                // idle phase starts a zoom, and the draw phase cancels the stroke.
                if (TOUCH_PHASE_ZOOM == state) {
                    if (editorView != null && callback != null) {
                        Rect editorViewRect = ((MosaicUiController) editorView).getCropRect();
                        // For example, with minCropWidth 100 a 80x300 crop rect counts as too
                        // small, and this flag is passed to handleMoveEvent.
                        boolean isCropSizeTooSmall = editorViewRect != null
                                && (editorViewRect.width() < minCropWidth
                                || editorViewRect.height() < minCropWidth);
                        // When scale is limited, the minimum is set before the sample is applied
                        // and the maximum after, and scrolling is enabled only if the matrix
                        // actually changed; otherwise scrolling is always enabled.
                        if (((MosaicUiController) callback).isScaleLimited()) {
                            matrixHelper.setMinScale(((MosaicUiController) callback).getMinScale());
                            matrixHelper.handleMoveEvent(event, i, isCropSizeTooSmall);
                            matrixHelper.setMaxScale(((MosaicUiController) callback).getMaxScale());
                            ((MosaicUiController) editorView).setScrollEnabled(matrixHelper.isMatrixChanged());
                        } else {
                            matrixHelper.handleMoveEvent(event, i, isCropSizeTooSmall);
                            ((MosaicUiController) editorView).setScrollEnabled(true);
                        }

                        ((MosaicUiController) editorView).setMatrix(matrixHelper.getMatrix());
                        ((MosaicUiController) editorView).setTouchEnabled(true);
                        // EditorUtils2 keeps a global flag, so the gesture tip appears only once
                        // whichever path shows it first.
                        if (!EditorUtils2.isGestureTipShown() && editorView != null) {
                            ((MosaicUiController) editorView).showGestureTip();
                            EditorUtils2.setGestureTipShown(true);
                        }
                    }
                } else if (TOUCH_PHASE_IDLE == state) {
                    // In erase mode a second finger never starts a zoom; the event is consumed
                    // without changing any state.
                    if (eraseMode) {
                        return true;
                    }
                    // Zoom state is reset and the magnifier hidden before the first two-finger
                    // sample is fed, then the phase changes so later samples take the zoom branch.
                    matrixHelper.reset();
                    touchTracker.hide();
                    matrixHelper.handleMoveEvent(event, i, false);
                    touchPhase.setValue(TOUCH_PHASE_ZOOM);
                } else {
                    if (TOUCH_PHASE_DRAW == state) {
                        // A second finger while drawing rewrites the event as CANCEL so
                        // onTouchEvent runs handleActionUp and commits the stroke.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return onTouchEvent(event);
                    }
                }
            }
        }
        // The current position, which is not among the historical samples, is applied only if one
        // finger is still drawing after the loop.
        if (event.getPointerCount() == 1 && TOUCH_PHASE_DRAW == touchPhase.getValue()) {
            float currentX = event.getX(0) - getPaddingLeft();
            float currentY = event.getY(0) - getPaddingTop();
            touchTracker.moveTo(currentX, currentY);
            applyFilterAt(currentX, currentY, false);
        }
        updateEraserView();
        return true;
    }

    /**
     * Handles touches for freeform region and phone-case drawing. ACTION_DOWN checks overlay
     * permission, adds the point overlay, disables editing and starts the tracker and recogniser;
     * MOVE adds display-space points; UP or CANCEL ends the stroke and either schedules the region
     * path for commit or re-enables editing. Returns false when any dependency is null.
     */
    private boolean handleFreeformTouch(MotionEvent event) {
        if (touchTracker == null || delegate == null || strokeRecognizer == null || editorView == null) {
            return false;
        }
        int action = event.getAction();
        touchX = (int) event.getX() - getPaddingLeft();
        touchY = (int) event.getY() - getPaddingTop();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Context context = getContext();
                // Without overlay permission the settings page is opened and false is returned, so
                // the gesture is not consumed; startActivity failures are only logged.
                if (!Settings.canDrawOverlays(context)) {
                    try {
                        Intent intent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse(PACKAGE_NAME_SCHEME + context.getPackageName()));
                        context.startActivity(intent);
                    } catch (BadParcelableException exception) {
                        ScreenshotLog.error(TAG, "MANAGE_OVERLAY_PERMISSION catch BadParcelableException.");
                    } catch (Exception e) {
                        ScreenshotLog.error(TAG, "MANAGE_OVERLAY_PERMISSION catch " + e.getClass());
                    }
                    return false;
                }
                // 将当前触摸点纪录下来
                long eventTime = event.getEventTime();
                if (touchTracker == null || delegate == null
                        || strokeRecognizer == null || editorView == null) {
                    break;
                }
                // Uses the same lock as removePointPositionView and the UP check in onTouchEvent,
                // so the flag always matches whether the overlay was added.
                synchronized (lock) {
                    try {
                        if (!isPointViewAdded && pointPositionView != null && windowManager != null) {
                            windowManager.addView(pointPositionView, windowParams);
                            isPointViewAdded = true;
                        }
                    } catch (WindowManager.BadTokenException exception) {
                        ScreenshotLog.error(TAG, "addPointPositionView addView BadTokenException.");
                    } catch (WindowManager.InvalidDisplayException exception) {
                        ScreenshotLog.error(TAG, "addPointPositionView addView InvalidDisplayException.");
                    } catch (Exception exception) {
                        ScreenshotLog.error(TAG, "addPointPositionView addView exception.");
                    }
                }
                ((MosaicUiController) editorView).setEditingEnabled(false);
                strokeRecognizer.reset();
                touchTracker.start(touchX, touchY);
                // The recogniser works in display coordinates mapped from the tracker position;
                // the length check avoids indexing a short result.
                float[] scaledPos = ((MosaicUiController) delegate).mapPointsToDisplay(touchTracker.getCurrentX(),
                        touchTracker.getCurrentY());
                if (scaledPos.length > 1) {
                    strokeRecognizer.startStroke(scaledPos[0], scaledPos[1], eventTime);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                long moveEventTime = event.getEventTime();
                if (touchTracker != null && delegate != null && strokeRecognizer != null) {
                    // 移动当前触摸点
                    touchTracker.moveTo(touchX, touchY);
                    float[] pos = ((MosaicUiController) delegate).mapPointsToDisplay(touchTracker.getCurrentX(),
                            touchTracker.getCurrentY());
                    if (pos.length > 1) {
                        strokeRecognizer.addPoint(pos[0], pos[1], moveEventTime);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isCropTouch = false;
                if (touchTracker != null && delegate != null
                        && strokeRecognizer != null && editorView != null) {
                    removePointPositionView();
                    strokeRecognizer.endStroke();
                    // Clears every pending message, including an earlier delayed commit, before
                    // new ones are posted.
                    handler.removeCallbacksAndMessages(null);
                    // A region is kept only in FREE crop mode; otherwise, or if the stroke is not
                    // recognised as a region, editing is re-enabled at once.
                    if (strokeRecognizer.recognizeRegion()
                            && EditorUtils2.getCropMode() == EditorUtils.CropMode.FREE) {
                        path.reset();
                        // The recognised path is in display space; the delegate's inverse matrix
                        // maps it back, and the padding offset then places it in this view's
                        // coordinates.
                        strokeRecognizer.toPath().transform(
                                ((MosaicUiController) delegate).getInverseMatrix(), path);
                        path.offset(getPaddingLeft(), getPaddingTop());
                        handler.sendEmptyMessageDelayed(MSG_DELAY_COMMIT_PATH, FREE_PATH_TOUCH_UP_DELAY);
                    } else {
                        ((MosaicUiController) editorView).setEditingEnabled(true);
                    }
                    // The refresh is posted even with zero delay, so it runs after this event has
                    // finished.
                    handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 0);
                    strokeRecognizer.reset();
                    touchTracker.reset();
                    resetDownPoint();
                }
                break;
            default:
                break;
        }
        // The overlay view receives every event, including CANCEL, so it can follow and clear the
        // drawn points.
        if (pointPositionView != null) {
            pointPositionView.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Adds one point to the filter in display coordinates. Before the tracker reports a started
     * move, it only records the mapped point in downX and downY; once moving, it first seeds a
     * stroke at that down point if the filter has none, then adds the current point unless it is
     * near the last one.
     */
    private void applyFilterAt(float x, float y, boolean saveStartPoint) {
        if (drawMode == 2 || editorView == null
                || delegate == null || filterRep == null) {
            return;
        }
        if (!touchTracker.isMoveStarted()) {
            float[] points = ((MosaicUiController) delegate).mapPointsToDisplay(x, y);
            downX = points[0];
            downY = points[1];
            return;
        }
        float[] points;
        // With the offset enabled the tracker's current position is used instead of the raw finger
        // position, so the stroke follows the tracker rather than the finger.
        if (touchTracker.isOffsetEnabled()) {
            points = ((MosaicUiController) delegate).mapPointsToDisplay(touchTracker.getCurrentX(),
                    touchTracker.getCurrentY());
        } else {
            points = ((MosaicUiController) delegate).mapPointsToDisplay(x, y);
        }

        FilterStroke stroke;
        if (saveStartPoint) {
            stroke = new FilterStroke(points[0], points[1], filterType,
                    editorView.isToggled(), delegate.getIndex(), EditorLayoutParams.getScale());
        } else {
            // Example: DOWN maps to (10, 20) and is stored; on the first moved sample at (40, 20)
            // the filter has no stroke, so a stroke at (10, 20) is added, then (40, 20) is added
            // if not near it.
            boolean needSetDownPoint = filterRep.getCurrentStroke() == null
                    && !(EditorUtils2.floatEquals(downX, INVALID_POINT)
                    || EditorUtils2.floatEquals(downY, INVALID_POINT));
            if (needSetDownPoint) {
                stroke = new FilterStroke(downX, downY, filterType,
                        editorView.isToggled(), delegate.getIndex(), EditorLayoutParams.getScale());
                Matrix matrix = matrixHelper.getMatrix();
                // Display metrics are refreshed before each addStroke, the seeding call included.
                DisplayUtils.initDisplayMetrics(getContext().getSystemService(WindowManager.class));
                filterRep.addStroke(stroke, matrix);
            }

            if (filterRep.getCurrentStroke() != null && !filterRep.isNearLastPoint(points[0], points[1])) {
                stroke = new FilterStroke(points[0], points[1], filterType,
                        editorView.isToggled(), delegate.getIndex(), EditorLayoutParams.getScale());
            } else {
                return;
            }
        }
        Matrix matrix = matrixHelper.getMatrix();
        DisplayUtils.initDisplayMetrics(getContext().getSystemService(WindowManager.class));
        filterRep.addStroke(stroke, matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Events dropped by the frequency limiter are still reported as consumed.
        if (TouchFreqLimiter.isTouchTooFrequent(event, false, TAG)) {
            return true;
        }
        // In phone-case mode a second finger turns the event into CANCEL so the freeform handler
        // cleans up, and the gesture is refused.
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.PHONECASE
                && event.getPointerCount() > 1) {
            ScreenshotLog.info(TAG, "onTouchEvent, is multi finger touch when drawing phone case, cancel it");
            event.setAction(MotionEvent.ACTION_CANCEL);
            handleFreeformTouch(event);
            return false;
        }

        // In FREE mode every touch goes to the freeform handler until a free path exists; after
        // that, touches fall through to drawing and cropping.
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.FREE
                && EditorUtils2.getFreePath().isEmpty()) {
            if (event.getPointerCount() > 1) {
                ScreenshotLog.info(TAG, "onTouchEvent, is multi finger touch when drawing freeform path, cancel it");
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleFreeformTouch(event);
                return false;
            }
            return handleFreeformTouch(event);
        }

        // Without filter, editor view and delegate the view behaves as a plain View.
        if (filterRep == null || editorView == null || delegate == null) {
            return super.onTouchEvent(event);
        }

        ((MosaicUiController) delegate).hideBar();
        touchX = (int) event.getX() - getPaddingLeft();
        touchY = (int) event.getY() - getPaddingTop();
        int action = event.getAction();
        ScreenshotLog.info(TAG, "onTouchEvent action:" + action + ", PointerCount = "
                + event.getPointerCount() + ", mIsCropTouchEvent:" + isCropTouch);
        boolean handled;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The order matters: a crop touch wins over a scroll-bar touch, and only when
                // neither claims the DOWN does drawing start.
                if (editorView != null) {
                    ((MosaicUiController) editorView).resetSelection();
                    isCropTouch = ((MosaicUiController) editorView).onCropTouch(event);
                    isCropHandle = ((MosaicUiController) editorView).onScrollBarTouch(event);
                    if (isCropTouch) {
                        if (!EditorUtils2.isGestureTipShown() && editorView != null) {
                            ((MosaicUiController) editorView).showGestureTip();
                            EditorUtils2.setGestureTipShown(true);
                        }
                        ((MosaicUiController) editorView).setSelectionFlags(true, true);
                        handled = ((MosaicUiController) editorView).handleTouch(event);
                    } else if (isCropHandle) {
                        ((MosaicUiController) editorView).setSelectionFlags(false, false);
                        handled = ((MosaicUiController) editorView).onInterceptTouch(event);
                    } else {
                        ((MosaicUiController) editorView).setSelectionFlags(false, false);
                        handleActionDown();
                        updateEraserView();
                        handled = true;
                    }
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (editorView != null) {
                    if (isCropTouch) {
                        handled = ((MosaicUiController) editorView).handleTouch(event);
                    } else if (isCropHandle) {
                        handled = ((MosaicUiController) editorView).onInterceptTouch(event);
                    } else {
                        handled = handleHistoricalEvents(event);
                    }
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (editorView != null) {
                    // If the point overlay is still shown, for example because the crop mode
                    // changed mid-gesture, the event is passed to the freeform handler to remove
                    // it.
                    synchronized (lock) {
                        if (isPointViewAdded) {
                            ScreenshotLog.info(TAG, "onTouchUp, mPointPositionView is not removed, remove it");
                            handleFreeformTouch(event);
                        }
                    }
                    if (isCropTouch) {
                        isCropTouch = false;
                        handled = ((MosaicUiController) editorView).handleTouch(event);
                        // The delayed add-crop message is sent only on a real UP that the editor
                        // handled, never on CANCEL.
                        if (handled && event.getAction() == MotionEvent.ACTION_UP) {
                            handler.sendEmptyMessageDelayed(MSG_DELAY_ADD_CROP, 250);
                        }
                    } else if (isCropHandle) {
                        isCropHandle = false;
                        handler.sendEmptyMessage(MSG_DELAY_CANCEL_REGION);
                        handled = ((MosaicUiController) editorView).onInterceptTouch(event);
                    } else {
                        handleActionUp(event);
                        updateEraserView();
                        // Tool usage is reported once per finished drawing gesture, cancelled ones
                        // included.
                        BigDataReporter.reportToolUsage(getContext(), delegate);
                        handled = true;
                    }
                } else {
                    handled = false;
                }
                break;
            default:
                // Other actions such as extra pointers going down or up are consumed without
                // effect; pointer-count changes are seen later through MOVE.
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Starts a drawing gesture: sets the tracker offset, enters the draw phase, copies the
     * delegate's state matrix into matrixHelper, starts the tracker with a radius for the tool,
     * records the down point and schedules the anchor message.
     */
    private void handleActionDown() {
        if (delegate == null || filterRep == null) {
            ScreenshotLog.error(TAG, "handleActionDown with null mDelegate or mFiltRep");
            return;
        }

        // The offset is disabled only for index 0 with a filter type other than 1; every other
        // combination enables it.
        if (filterType != 1 && delegate.getIndex() == 0) {
            touchTracker.setOffsetEnabled(false);
        } else {
            touchTracker.setOffsetEnabled(true);
        }

        touchPhase.setValue(TOUCH_PHASE_DRAW);

        // Radius and strokes must use the zoom in effect now, so the state matrix is read before
        // getRequiredRadius.
        matrixHelper.setMatrix(((MosaicUiController) delegate).getStateMatrix());

        float requiredRadius = getRequiredRadius(
                delegate.getIndex(), matrixHelper.getMatrix(),
                filterType, filterRep.getImageRect());
        touchTracker.startWithRadius(touchX, touchY, requiredRadius);

        applyFilterAt(touchX, touchY, true);

        // Any message left over from the previous gesture is dropped before the anchor is
        // scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_DELAY_ADD_ANCHOR, DELAYED_TIME_IN_MS);
    }

    // Radius of the touch area for the given tool, scaled to the current matrix
    private static float getRequiredRadius(int index, Matrix matrix, int filterType, Rect rect) {
        float radius = 0.0F;
        if (matrix != null && rect != null && !rect.isEmpty()) {
            int screenWidth = ScreenshotUtils.getRealWidth();
            int screenHeight = ScreenshotUtils.getRealHeight();
            // The scale that fits the image rect on the screen; for example a 2160x4680 image on a
            // 1080x2340 screen gives min(0.5, 0.5) = 0.5.
            float minScale = Math.min((float) screenWidth / rect.width(), (float) screenHeight / rect.height());
            EditorLayoutParams params = EditorUtils2.settings;
            int size = 0;
            // The stroke size depends on the tool index; index 2 uses a fixed level 2, and any
            // other index leaves size 0, so the radius is 0.
            if (index == 0) {
                size = EditorUtils2.getStrokeLevelValue(params.getBrushStrokeIndex());
            } else if (index == 1) {
                size = EditorUtils2.getStrokeLevelValue(params.getMosaicStrokeIndex());
            } else if (index == 2) {
                size = EditorUtils2.getStrokeLevelValue(2);
            } else if (index == 3) {
                size = EditorUtils2.getStrokeLevelValue(params.getEraserStrokeIndex());
            }
            // mapRadius scales minScale by the current matrix. Example: size 40, minScale 0.5,
            // identity matrix gives 40 / 0.5 = 80, and a global scale of 1.5 gives 120; at 2x zoom
            // mapRadius returns 1, so the radius drops to 60.
            if (minScale > 0.0F && EditorLayoutParams.getScale() > 0.0F) {
                float ratio = size / matrix.mapRadius(minScale);
                radius = EditorLayoutParams.getScale() * ratio;
            }
            // For index 0 or 3 with a filter type other than 1, the value is halved, so the 120
            // above becomes 60.
            if ((index == 0 || index == 3) && filterType != 1) {
                radius /= 2.0F;
            }
        }
        return radius;
    }

    /**
     * Ends a drawing or zoom gesture: schedules a refresh, restores editor state after a zoom,
     * returns to the idle phase, commits the stroke as erase or draw, hands the filter copy to the
     * editor and clears the tracker.
     */
    private void handleActionUp(MotionEvent event) {
        if (filterRep == null) {
            ScreenshotLog.error(TAG, "handleActionDown with null mFiltRep");
            return;
        }

        handler.removeCallbacksAndMessages(null);

        // A single finger left after a zoom gesture ends the zoom
        boolean zoomFinished = (event.getPointerCount() == 1
                && TOUCH_PHASE_ZOOM == touchPhase.getValue());

        // The refresh is immediate when a zoom has just finished and waits 200 ms after ordinary
        // drawing.
        handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, zoomFinished
                ? MAX_DRAW_FREEFORM_INTERVAL_IN_MS : MAX_DRAW_INTERVAL_IN_MS);
        if (editorView != null) {
            // After a zoom the delegate runs redoAction and clearAll, the clip rect is reset to
            // the crop rect, and the touch and scroll flags set during zoom are turned off.
            if (delegate != null && zoomFinished) {
                ((MosaicUiController) delegate).redoAction();
                ((MosaicUiController) delegate).clearAll();
                MosaicUiController controller = (MosaicUiController) editorView;
                controller.setClipRect(controller.getCropRect());
                ((MosaicUiController) editorView).setTouchEnabled(false);
                ((MosaicUiController) editorView).setScrollEnabled(false);
            }
        }
        // Back to idle so the next DOWN or two-finger move starts a fresh phase.
        touchPhase.setValue(TOUCH_PHASE_IDLE);
        touchTracker.hide();
        if (eraseMode) {
            filterRep.commitErase();
        } else {
            filterRep.commitDraw();
        }
        if (drawMode != 2) {
            // The result of filterRep.copy() is cast to BlurFilter and handed to the editor after
            // commitCrop.
            BaseFilter modifiedFilter = filterRep.copy();
            if (editorView != null) {
                ((MosaicUiController) editorView).commitCrop();
                ((MosaicUiController) editorView).applyFilter((BlurFilter) modifiedFilter);
            }
        }

        // Tracker and down point are cleared so no state leaks into the next gesture.
        touchTracker.reset();
        resetDownPoint();
    }

    /**
     * Builds the overlay window parameters and point view, and reads the minimum crop width; the
     * overlay is added later, on a freeform ACTION_DOWN.
     */
    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        windowParams.type = OVERLAY_WINDOW_TYPE;
        windowParams.flags = OVERLAY_WINDOW_FLAGS;
        windowParams.format = OVERLAY_WINDOW_FORMAT;
        pointPositionView = new HwPointPositionView(context);
        windowManager = context.getSystemService(WindowManager.class);
        final Resources resources = context.getResources();
        minCropWidth = resources.getDimensionPixelSize(R.dimen.editor_crop_min_width);
    }

    /**
     * Reads the current delegate for both the tracker and the transform listener, so setDelegate
     * must be called before this.
     */
    public void updateCropBounds(Rect digestCropRegion, Rect scaledCropRegion) {
        touchTracker.setup(digestCropRegion, scaledCropRegion, delegate);
        matrixHelper.setTransformListener(delegate);
    }

    public void setDelegate(IndexProvider delegate) {
        this.delegate = delegate;
    }

    public void setCallback(Marker callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Keeps the view and the touch tracker on the same filter instance.
     */
    public void setFilterRep(BlurFilter filtRep) {
        filterRep = filtRep;
        touchTracker.setFilter(filtRep);
    }

    public void setView(Toggleable editorView) {
        this.editorView = editorView;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    private void resetDownPoint() {
        downX = INVALID_POINT;
        downY = INVALID_POINT;
    }

    /**
     * Only in erase mode, with all dependencies set, the padding offset, matrix and tracker are
     * passed to the editor so it can follow the touch point.
     */
    private void updateEraserView() {
        if (eraseMode && editorView != null && delegate != null && filterRep != null) {
            Point point = new Point(getPaddingLeft(), getPaddingTop());
            ((MosaicUiController) editorView).dispatchTouchPoint(point, delegate, filterRep,
                    matrixHelper.getMatrix(), touchTracker);
        }
    }

    /**
     * Removes the overlay window so it does not outlive this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePointPositionView();
    }

    /**
     * The flag is cleared only after removeView succeeds; if it throws, the error is logged and
     * the flag stays set.
     */
    private void removePointPositionView() {
        synchronized (lock) {
            try {
                if (isPointViewAdded && pointPositionView != null && windowManager != null) {
                    windowManager.removeView(pointPositionView);
                    isPointViewAdded = false;
                }
            } catch (WindowManager.BadTokenException exception) {
                ScreenshotLog.error(TAG, "removePointPositionView BadTokenException.");
            } catch (WindowManager.InvalidDisplayException exception) {
                ScreenshotLog.error(TAG, "removePointPositionView InvalidDisplayException.");
            } catch (Exception exception) {
                ScreenshotLog.error(TAG, "removePointPositionView exception.");
            }
        }
    }
}
