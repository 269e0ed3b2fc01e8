package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch screen's two-finger pinch, shared by the start and the tests: two fingers side by side
 * centred at X,Y (window pixels) move from D1 to D2 pixels apart; each move carries the sample half
 * a step back as history, and the display draws a frame of the window between moves.
 */
public final class TwoFingers {
    private TwoFingers() {
    }

    public static void pinch(View window, float x, float y, float d1, float d2) {
        long down = SystemClock.uptimeMillis();
        long time = down;
        window.dispatchTouchEvent(fingers(down, time, MotionEvent.ACTION_DOWN, 1, x, y, d1));
        window.dispatchTouchEvent(fingers(down, time, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d1));
        for (int i = 1; i <= 10; i++) {
            time += 16;
            MotionEvent move = fingers(down, time - 8, MotionEvent.ACTION_MOVE, 2, x, y, d1 + (d2 - d1) * (i - 0.5f) / 10);
            MotionEvent now = fingers(down, time, MotionEvent.ACTION_MOVE, 2, x, y, d1 + (d2 - d1) * i / 10);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            now.getPointerCoords(0, coords[0]);
            now.getPointerCoords(1, coords[1]);
            move.addBatch(time, coords, 0);
            window.dispatchTouchEvent(move);
            Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(frame));
            frame.recycle();
        }
        window.dispatchTouchEvent(fingers(down, time + 40, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d2));
        window.dispatchTouchEvent(fingers(down, time + 40, MotionEvent.ACTION_UP, 1, x, y, d2));
    }

    /** A touch of the first COUNT of two fingers side by side, SPAN apart, centred at X,Y. */
    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
