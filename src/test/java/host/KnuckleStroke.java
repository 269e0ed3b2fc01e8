package host;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * The host's part: a knuckle stroke through the given screen points (x1, y1, x2, y2, ...), ten
 * samples a segment 16 ms apart, as the system's knuckle gesture service records it.
 */
public final class KnuckleStroke {
    private KnuckleStroke() {
    }

    public static Gesture through(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        long time = SystemClock.uptimeMillis();
        points.add(new GesturePoint(xy[0], xy[1], time));
        for (int k = 2; k + 1 < xy.length; k += 2) {
            for (int i = 1; i <= 10; i++) {
                time += 16;
                points.add(new GesturePoint(xy[k - 2] + (xy[k] - xy[k - 2]) * i / 10,
                        xy[k - 1] + (xy[k + 1] - xy[k - 1]) * i / 10, time));
            }
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }
}
