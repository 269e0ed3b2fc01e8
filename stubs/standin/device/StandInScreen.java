// Stand-in for the device's screen: what screen captures read (the start's picture at the current scroll offset) and what injected swipes scroll; in two-column mode each half scrolls on its own.
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputEvent;
import android.view.MotionEvent;

/**
 * The picture fills the screen's width (scaled, keeping its aspect ratio) and is shown from the
 * current scroll offset down; what it does not cover is black. When the scaled picture is taller
 * than the screen, an injected finger swipe scrolls it by the distance the finger moved (up
 * shows more of the lower part), clamped to the picture's ends. In two-column mode the picture's
 * left and right halves are two panes side by side, each with its own scroll offset: a swipe
 * scrolls the pane the finger went down on.
 */
public final class StandInScreen {
    private static Bitmap picture;
    private static float scrollOffset;
    private static float rightScrollOffset;
    private static boolean columns;
    private static boolean pointerOnRight;
    private static boolean pointerDown;
    private static float lastPointerY;

    private StandInScreen() {
    }

    /** Puts the picture on the screen, scrolled to its top. */
    public static synchronized void setPicture(Bitmap bitmap) {
        picture = bitmap;
        scrollOffset = 0f;
        rightScrollOffset = 0f;
        columns = false;
        pointerDown = false;
    }

    /** Shows the picture's halves as two panes that scroll on their own (true) or as one page. */
    public static synchronized void setColumns(boolean twoColumns) {
        columns = twoColumns;
        scrollOffset = 0f;
        rightScrollOffset = 0f;
    }

    /** The right pane's scroll offset in two-column mode, as getScrollOffset for the left. */
    public static synchronized int getRightScrollOffset() {
        return Math.round(rightScrollOffset);
    }

    /** The current scroll offset in screen pixels, 0 at the picture's top. */
    public static synchronized int getScrollOffset() {
        return Math.round(scrollOffset);
    }

    /** Scrolls by dy screen pixels (positive shows more of the lower part), clamped. */
    public static synchronized void scrollBy(float dy) {
        float max = getMaxScrollOffset();
        if (columns && pointerOnRight) {
            rightScrollOffset = Math.max(0f, Math.min(max, rightScrollOffset + dy));
        } else {
            scrollOffset = Math.max(0f, Math.min(max, scrollOffset + dy));
        }
    }

    /** Width and height of the default display from its real metrics. */
    public static Rect getScreenBounds() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            display.getRealMetrics(metrics);
        }
        return new Rect(0, 0, Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
    }

    /** The whole visible screen at width x height. */
    public static Bitmap capture(int width, int height) {
        return capture(null, width, height);
    }

    /**
     * The part crop (screen pixels; null or empty: the whole screen) of the visible screen,
     * scaled to width x height (a size of 0 or less: the crop's own size).
     */
    public static synchronized Bitmap capture(Rect crop, int width, int height) {
        Rect screen = getScreenBounds();
        Rect source = crop == null || crop.isEmpty() ? new Rect(screen) : new Rect(crop);
        int outWidth = width > 0 ? width : source.width();
        int outHeight = height > 0 ? height : source.height();
        if (outWidth <= 0 || outHeight <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        if (picture == null || picture.isRecycled() || picture.getWidth() <= 0) {
            return out;
        }
        canvas.scale((float) outWidth / source.width(), (float) outHeight / source.height());
        canvas.translate(-source.left, -source.top);
        float scaledHeight = picture.getHeight() * (float) screen.width() / picture.getWidth();
        float top = -Math.round(scrollOffset);
        canvas.save();
        canvas.clipRect(columns ? new Rect(0, 0, screen.width() / 2, screen.height()) : screen);
        canvas.drawBitmap(picture, null, new RectF(0f, top, screen.width(), top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        if (columns) {
            float rightTop = -Math.round(rightScrollOffset);
            canvas.clipRect(new Rect(screen.width() / 2, 0, screen.width(), screen.height()));
            canvas.drawBitmap(picture, null, new RectF(0f, rightTop, screen.width(), rightTop + scaledHeight),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /**
     * Takes an injected input event as the touch screen would: a finger that goes down and moves
     * scrolls the picture by its vertical travel. Other events change nothing. Returns true.
     */
    public static synchronized boolean injectInputEvent(InputEvent event) {
        if (!(event instanceof MotionEvent)) {
            return true;
        }
        MotionEvent motion = (MotionEvent) event;
        float y = motion.getY();
        switch (motion.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerDown = true;
                pointerOnRight = motion.getX() >= getScreenBounds().width() / 2f;
                lastPointerY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pointerDown) {
                    scrollBy(lastPointerY - y);
                    lastPointerY = y;
                }
                if (motion.getActionMasked() == MotionEvent.ACTION_UP) {
                    pointerDown = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerDown = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float getMaxScrollOffset() {
        if (picture == null || picture.isRecycled() || picture.getWidth() <= 0) {
            return 0f;
        }
        Rect screen = getScreenBounds();
        float scaledHeight = picture.getHeight() * (float) screen.width() / picture.getWidth();
        return Math.max(0f, scaledHeight - screen.height());
    }
}
