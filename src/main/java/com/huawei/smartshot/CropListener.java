/*
 * Turns touches on the crop view into crop-area edits. A down press does one of three things: in
 * custom mode other than free it starts a new one-pixel rectangle; in free custom mode it checks
 * the overlay permission and hands the gesture to the view's path drawing; otherwise it works out
 * which corner or edge of the current rectangle is grabbed. Moves then resize or pan the rectangle
 * captured at down, clamped to the view, and push the result to both the view and the shared
 * controller. Up or cancel finishes the gesture, hides the grid and resets all gesture state.
 */
package com.huawei.smartshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * touch Listener.
 */
public class CropListener implements View.OnTouchListener {
    /**
     * Crop rectangle read from the view at down and left unchanged for the whole gesture. Moves
     * are measured against it, so the edges that are not dragged stay anchored.
     */
    private Rect cropRect;

    private CropView cropView;

    private Context context;

    /**
     * Shared controller, queried for the custom and hook-tips state and given every new crop
     * rectangle.
     */
    private CustomController session;

    //touch down X position relative to the crop view.
    private int downX;

    //touch down Y position relative to the crop view.
    private int downY;

    //current touch X position relative to the crop view.
    private int moveX;

    //current touch Y position relative to the crop view.
    private int moveY;

    /**
     * Each flag names which edges a move replaces with the finger position: dragTopLeft moves left
     * and top, dragBottomLeft moves top and right, dragTopRight moves left and bottom,
     * dragBottomRight moves right and bottom. In move the corner flags are tested before the edge
     * flags, so when several are set a corner wins.
     */
    private boolean dragTopLeft;
    private boolean dragBottomLeft;
    private boolean dragTopRight;
    private boolean dragBottomRight;
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;

    /**
     * Set when a move starts outside the rectangle and away from every handle; it suppresses the
     * usage report on release.
     */
    private boolean touchedOutside = false;

    public CropListener(CropView cropView, Context context) {
        session = CustomController.getInstance();
        this.cropView = cropView;
        this.context = context;
        // Starts with the -1 position markers and every flag cleared.
        resetState();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }

        // A second finger while drawing a free path ends that path, but only when the hook-tips
        // layout is disabled: the event is rewritten as a cancel and finished as on release. In
        // every multi-finger free case the event is not consumed.
        if (event.getPointerCount() > 1 && session.isCustomActive() &&
            SmartShotModel.CropMode.FREE.equals(cropView.getCropMode())) {
            if (session.isHookTipsLayoutDisabled()) {
                ScreenshotLog.info("CropListener", "onTouch, is multi finger touch when drawing freeform path, " +
                    "cancel it");
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleActionUpOrCancel(event);
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are kept relative to the crop view by subtracting its left and top.
                downX = (int) event.getX() - cropView.getLeft();
                downY = (int) event.getY() - cropView.getTop();
                moveX = (int) event.getX() - cropView.getLeft();
                moveY = (int) event.getY() - cropView.getTop();
                if (session.isCustomActive()) {
                    if (!SmartShotModel.CropMode.FREE.equals(cropView.getCropMode())) {
                        // start a one pixel rect at the touch point, kept inside the view
                        int left = downX;
                        int top = downY;
                        int right = cropView.getWidth();
                        int nextX = left + 1;
                        // Clamp example on a 1080-wide view: downX 500 gives 500..501, downX -5
                        // gives 0..1 and downX 1080 gives 1079..1080. A view 1 px wide or less
                        // spans 0..width.
                        if (right <= 1) {
                            left = 0;
                        } else {
                            if (left < 0) {
                                left = 0;
                                nextX = 1;
                            }
                            if (nextX > right) {
                                left = right - 1;
                            } else {
                                right = nextX;
                            }
                        }
                        int bottom = cropView.getHeight();
                        int nextY = top + 1;
                        if (bottom <= 1) {
                            top = 0;
                        } else {
                            if (top < 0) {
                                top = 0;
                                nextY = 1;
                            }
                            if (nextY > bottom) {
                                top = bottom - 1;
                            } else {
                                bottom = nextY;
                            }
                        }
                        RectF startRect = new RectF(new Rect(left, top, right, bottom));
                        cropView.setOvalCropRect(startRect);
                        // The controller gets the same start rectangle the view was given.
                        session.onCropped(startRect);
                        Enum<?> cropMode = cropView.getCropMode();
                        // Reports the mode of each new custom rectangle as a JSON message; a JSON
                        // failure is only logged.
                        if (context != null) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("CROP_MODE", cropMode.toString());
                                ScreenshotUtils.reportEventWithMessage(context, 9, object.toString());
                            } catch (JSONException e) {
                                ScreenshotLog.error("BigDataReport", "reportNormalCustomCrop invalid json !");
                            }
                        }
                        cropRect = cropView.getCropRect();
                        // Picks the corner that faces the view centre, so the rectangle grows away
                        // from the touch point while the opposite corner stays near it. Example: a
                        // touch in the top-left quarter sets dragBottomRight, so moves drag the
                        // right and bottom edges.
                        boolean isLeftHalf = moveX <= cropView.getWidth() / 2;
                        boolean isTopHalf = moveY <= cropView.getHeight() / 2;
                        if (isLeftHalf) {
                            if (isTopHalf) {
                                dragBottomRight = true;
                            } else {
                                dragBottomLeft = true;
                            }
                        } else if (isTopHalf) {
                            dragTopRight = true;
                        } else {
                            dragTopLeft = true;
                        }
                    } else {
                        if (context != null) {
                            // Without overlay permission, the system settings page for this
                            // package is opened and the down press is consumed; path drawing
                            // starts only once permission is granted. With a null context nothing
                            // is done with the press.
                            if (!android.provider.Settings.canDrawOverlays(context)) {
                                String message = "MANAGE_OVERLAY_PERMISSION catch BadParcelableException.";
                                try {
                                    Intent intent = new Intent(android.provider.Settings
                                        .ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    context.startActivity(intent);
                                    return true;
                                } catch (BadParcelableException e) {
                                    // keeps the default message
                                } catch (Exception e) {
                                    message = LogBuilder.messageOf(e,
                                        LogBuilder.startMessage("MANAGE_OVERLAY_PERMISSION catch "));
                                }
                                ScreenshotLog.error("CropListener", message);
                            } else {
                                cropView.handleTouchEvent(event);
                            }
                        }
                    }
                } else {
                    // Outside custom mode, the grabbed handle is found by hit-testing the touch
                    // against the four corners and the inner part of the four edges of the current
                    // rectangle.
                    cropRect = cropView.getCropRect();
                    if (cropRect != null) {
                        dragTopLeft = isNearPoint(cropRect.left, cropRect.top, downX, downY);
                        dragBottomLeft = isNearPoint(cropRect.right, cropRect.top, downX, downY);
                        dragTopRight = isNearPoint(cropRect.left, cropRect.bottom, downX, downY);
                        dragBottomRight = isNearPoint(cropRect.right, cropRect.bottom, downX, downY);
                        dragLeft = isNearEdge(cropRect.top, cropRect.bottom, cropRect.left, downY, downX);
                        dragRight = isNearEdge(cropRect.top, cropRect.bottom, cropRect.right, downY, downX);
                        dragTop = isNearEdge(cropRect.left, cropRect.right, cropRect.top, downX, downY);
                        dragBottom = isNearEdge(cropRect.left, cropRect.right, cropRect.bottom, downX, downY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // In custom mode a free path is fed to the view only while the hook-tips layout is
                // disabled. Either way the move is consumed and the rectangle code below is
                // skipped.
                if (SmartShotModel.CropMode.FREE.equals(cropView.getCropMode()) && session.isCustomActive()) {
                    if (session.isHookTipsLayoutDisabled()) {
                        cropView.handleTouchEvent(event);
                    }
                    return true;
                }
                // No rectangle was captured at down, so there is nothing to resize or pan.
                if (cropRect == null) {
                    break;
                }
                moveX = (int) event.getX() - cropView.getLeft();
                moveY = (int) event.getY() - cropView.getTop();
                // The finger is clamped to 0..width and 0..height, so dragged edges never leave
                // the view.
                int limitedX = Math.min(moveX, cropView.getWidth());
                int limitedY = Math.min(moveY, cropView.getHeight());
                final int padding = 0;
                limitedX = Math.max(padding, limitedX);
                limitedY = Math.max(padding, limitedY);
                Rect newRect = null;
                // The grid shows while a handle or the rectangle is dragged and is hidden again
                // for a touch that started outside.
                cropView.setGridVisible(true);
                if (this.dragTopLeft) {
                    newRect = new Rect(limitedX, limitedY, cropRect.right, cropRect.bottom);
                } else if (this.dragBottomLeft) {
                    newRect = new Rect(cropRect.left, limitedY, limitedX, cropRect.bottom);
                } else if (this.dragTopRight) {
                    newRect = new Rect(limitedX, cropRect.top, cropRect.right, limitedY);
                } else if (this.dragBottomRight) {
                    newRect = new Rect(cropRect.left, cropRect.top, limitedX, limitedY);
                } else if (this.dragTop) {
                    newRect = new Rect(cropRect.left, limitedY, cropRect.right, cropRect.bottom);
                } else if (this.dragBottom) {
                    newRect = new Rect(cropRect.left, cropRect.top, cropRect.right, limitedY);
                } else if (this.dragLeft) {
                    newRect = new Rect(limitedX, cropRect.top, cropRect.right, cropRect.bottom);
                } else if (this.dragRight) {
                    newRect = new Rect(cropRect.left, cropRect.top, limitedX, cropRect.bottom);
                } else if (cropRect.contains(downX, downY)) {
                    int dx = moveX - downX;
                    int dy = moveY - downY;
                    // An axis on which the rectangle already fills the view, to within 1 px, is
                    // not moved.
                    if (Math.abs(cropRect.width() - cropView.getWidth()) <= 1) {
                        dx = 0;
                    }
                    if (Math.abs(cropRect.height() - cropView.getHeight()) <= 1) {
                        dy = 0;
                    }
                    Rect rect = new Rect(cropRect);
                    rect.offset(dx, dy);
                    // Pushes the moved rectangle back inside the view. Example on a 1000-wide
                    // view: 200..600 with dx 500 becomes 700..1100, then shifts by -100 to
                    // 600..1000.
                    if (rect.left < padding) {
                        rect.offset(padding - rect.left, 0);
                    } else if (rect.right > cropView.getWidth() - padding) {
                        rect.offset(-(rect.right - cropView.getWidth() + padding), 0);
                    } else {
                        ScreenshotLog.info("CropListener", "do not correct rect width");
                    }

                    if (rect.top < padding) {
                        rect.offset(0, padding - rect.top);
                    } else if (rect.bottom > cropView.getHeight() - padding) {
                        rect.offset(0, -(rect.bottom - cropView.getHeight() + padding));
                    } else {
                        ScreenshotLog.info("CropListener", "do not correct rect height");
                    }
                    cropView.setCropRect(rect, true);
                    // The controller receives the rectangle read back from the view, not the local
                    // copy.
                    session.setCropRect(cropView.getCropRect());
                } else {
                    touchedOutside = true;
                    cropView.setGridVisible(false);
                }
                if (newRect != null) {
                    cropView.setCropRect(newRect, true);
                    session.setCropRect(cropView.getCropRect());
                }
                // Redraws after every move, including moves that leave the rectangle unchanged.
                cropView.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUpOrCancel(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Finishes a gesture on up, on cancel or on a multi-finger free path. In free custom mode the
     * event goes to the view when the hook-tips layout is disabled. Otherwise, with the hook-tips
     * layout enabled, a release that did not start outside the rectangle is reported; with it
     * disabled, the event still goes to the view. The grid is then hidden and all gesture state
     * reset.
     */
    private void handleActionUpOrCancel(MotionEvent event) {
        if (SmartShotModel.CropMode.FREE.equals(cropView.getCropMode()) && session.isCustomActive()) {
            if (session.isHookTipsLayoutDisabled()) {
                cropView.handleTouchEvent(event);
            }
        } else {
            if (!session.isHookTipsLayoutDisabled()) {
                if (!touchedOutside) {
                    ScreenshotUtils.reportEvent(context, 8);
                }
            } else {
                ScreenshotLog.info("CropListener", "handleActionUpOrCancel, " +
                    "user swith to other crop mode when drawing gesture path");
                cropView.handleTouchEvent(event);
            }
        }
        cropView.setGridVisible(false);
        cropView.invalidate();
        resetState();
    }

    /**
     * True when the touch lies within the handle size of the point on both axes, which makes a
     * square hit box. Example: with handle size 40 and corner (100, 100), a touch at (130, 90)
     * gives true and one at (150, 90) gives false.
     */
    private boolean isNearPoint(int x, int y, int tx, int ty) {
        //return true, is near point
        return Math.abs(x - tx) > cropView.getHandleSize() || Math.abs(y - ty) > cropView.getHandleSize() ? false :
            true;
    }

    /**
     * True when pos lies inside the edge's span shrunk by the handle size at both ends, which
     * leaves the corners to isNearPoint, and the other coordinate is within the handle size of the
     * edge. Example: with handle size 40 and a left edge at 100 spanning 200..800, a touch at
     * (120, 500) is near and one at (120, 220) is not.
     */
    private boolean isNearEdge(int spanStart, int spanEnd, int edge, int pos, int other) {
        //return true, is near edge
        int delta = cropView.getHandleSize();
        if (spanStart + delta > pos || spanEnd - delta < pos) {
            return false;
        }
        if (Math.abs(edge - other) <= delta) {
            return true;
        }
        return false;
    }

    /**
     * The -1 values mark that no down press is in progress.
     */
    private void resetState() {
        downX = -1;
        downY = -1;
        moveX = -1;
        moveY = -1;
        dragTop = false;
        dragLeft = false;
        dragRight = false;
        dragBottom = false;
        dragTopLeft = false;
        dragBottomLeft = false;
        dragTopRight = false;
        dragBottomRight = false;
        touchedOutside = false;
    }
}
