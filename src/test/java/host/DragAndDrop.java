package host;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The system's drag and drop, shared by the start and the tests (use it with
 * {@code @Config(shadows = DragAndDrop.class)}): a finger that holds, then moves and lets go.
 * While it holds, the windows have real surfaces (a drag draws its shadow on one). When a view
 * starts a drag, the window manager's session takes it as the system does: the touched window gets
 * ACTION_CANCEL, every window on screen ACTION_DRAG_STARTED; where the finger lets go, the window
 * under it gets ACTION_DROP, every window that was interested ACTION_DRAG_ENDED with the drop's
 * result, and a shadow that no window took goes back to where the drag started.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class DragAndDrop extends ShadowWindowManagerGlobal {
    /** Longer than the long-press time: the finger stays this long before it moves. */
    private static final long HOLD_MILLIS = 600;
    private static Drag drag;
    private static View touched;
    private static long downTime;
    private static float pressX;
    private static float pressY;

    /** A drag the system took: what it carried, its shadow and where the shadow went. */
    public static final class Drag {
        public ClipData clip;
        public Bitmap shadow;
        /** The finger's point in the shadow. */
        public Point touch;
        /** The shadow on screen when the finger let go. */
        public Rect dropped;
        public boolean result;
        /** Where a shadow that no window took went back to, on screen; null when it was taken. */
        public Rect returnedTo;
        private final List<View> interested = new ArrayList<>();
    }

    @Override
    protected WindowSessionDelegate createWindowSessionDelegate() {
        return new WindowSessionDelegate() {
            @Override
            public Object performDrag(Object[] args) {
                Object token = super.performDrag(args);
                Drag started = new Drag();
                started.clip = (ClipData) args[10];
                started.touch = new Point(Math.round((Float) args[8]), Math.round((Float) args[9]));
                WeakReference<?> root = ReflectionHelpers.getField(args[0], "mViewAncestor");
                View window = ReflectionHelpers.callInstanceMethod(root.get(), "getView");
                drag = started;
                // The window manager answers the app's thread later, as binder calls and input do.
                new Handler(Looper.getMainLooper()).post(() -> begin(started, window));
                return token;
            }
        };
    }

    /**
     * A finger presses at x1,y1 (screen pixels) on the window, holds past the long-press time,
     * moves to x2,y2 and lets go. Returns the drag it started, or null.
     */
    public static Drag hold(View window, float x1, float y1, float x2, float y2) {
        drag = null;
        ShadowView.setUseRealDrawTraversals(true);
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManagerGlobal.getInstance().updateViewLayout(view, view.getLayoutParams());
        }
        idle(100);
        touched = window;
        downTime = SystemClock.uptimeMillis();
        pressX = x1;
        pressY = y1;
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The app times the press on the real clock.
        try {
            Thread.sleep(HOLD_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle(HOLD_MILLIS);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        idle(1000);
        for (int i = 1; i <= 10 && drag == null; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            idle(16);
        }
        if (drag == null) {
            touch(MotionEvent.ACTION_UP, x2, y2);
        } else {
            drop(drag, x2, y2);
        }
        idle(100);
        ShadowView.setUseRealDrawTraversals(false);
        return drag;
    }

    private static void touch(int action, float x, float y) {
        int[] at = new int[2];
        touched.getLocationOnScreen(at);
        // A touch screen's event: raw coordinates on the screen, the window's own in it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-at[0], -at[1]);
        touched.dispatchTouchEvent(event);
    }

    private static void begin(Drag started, View window) {
        started.shadow = picture(ReflectionHelpers.getField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDragSurface"));
        // The touch now belongs to the drag.
        touched.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        for (View view : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            if (view.isAttachedToWindow() && view.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, view, 0, 0, null, false))) {
                started.interested.add(view);
            }
        }
    }

    private static void drop(Drag dragged, float x, float y) {
        dragged.dropped = new Rect(Math.round(x) - dragged.touch.x, Math.round(y) - dragged.touch.y,
                Math.round(x) - dragged.touch.x + dragged.shadow.getWidth(), Math.round(y) - dragged.touch.y + dragged.shadow.getHeight());
        View target = null;
        for (View view : dragged.interested) {
            if (view.isAttachedToWindow() && onScreen(view).contains(Math.round(x), Math.round(y))) {
                target = view;
            }
        }
        dragged.result = target != null && target.dispatchDragEvent(event(DragEvent.ACTION_DROP, target, x, y, dragged.clip, false));
        for (View view : dragged.interested) {
            if (view.isAttachedToWindow()) {
                view.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, view, x, y, null, dragged.result));
            }
        }
        if (!dragged.result) {
            dragged.returnedTo = new Rect(dragged.dropped);
            dragged.returnedTo.offsetTo(Math.round(pressX) - dragged.touch.x, Math.round(pressY) - dragged.touch.y);
        }
    }

    private static DragEvent event(int action, View window, float x, float y, ClipData clip, boolean result) {
        Rect at = onScreen(window);
        return DragEvent.obtain(action, x - at.left, y - at.top, 0, 0, 0, null,
                drag.clip.getDescription(), clip, null, null, result);
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** What the drag's surface shows. */
    private static Bitmap picture(Surface surface) {
        ImageReader reader = ReflectionHelpers.callInstanceMethod(Shadow.extract(surface), "getContainerImageReader");
        try (Image image = reader.acquireNextImage()) {
            Image.Plane plane = image.getPlanes()[0];
            Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
            rows.copyPixelsFromBuffer(plane.getBuffer());
            return Bitmap.createBitmap(rows, 0, 0, image.getWidth(), image.getHeight());
        }
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
