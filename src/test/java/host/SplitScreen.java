package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Arrays;

/**
 * The device in split screen, for the tests: two apps on screen, one above the other with the
 * divider between them, as the vendor framework's activity manager lists its visible tasks (the
 * vendor's task info carries each task's bounds and stack scale, which the stock TaskInfo lacks).
 */
public final class SplitScreen {
    /** The vendor framework's task info. */
    public static class VendorTaskInfo extends ActivityManager.RunningTaskInfo {
        public float stackScale = 1.0f;
        public Rect bounds;

        VendorTaskInfo(int id, String app, Rect bounds) {
            taskId = id;
            isVisible = true;
            topActivity = new ComponentName(app, app + ".MainActivity");
            this.bounds = bounds;
        }
    }

    private SplitScreen() {
    }

    /** One app above another on the screen, a 20 px divider between them. */
    public static void topAndBottom(Context context) {
        DisplayMetrics screen = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screen);
        int middle = screen.heightPixels / 2;
        shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(
                new VendorTaskInfo(1, "com.example.top", new Rect(0, 0, screen.widthPixels, middle - 10)),
                new VendorTaskInfo(2, "com.example.bottom", new Rect(0, middle + 10, screen.widthPixels, screen.heightPixels))));
    }
}
