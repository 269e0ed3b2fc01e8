// Stand-in for the vendor framework's ActivityManagerEx: hands on to the stock ActivityManager (current user, running tasks); a phone without freeform windows for the stack calls.
package com.huawei.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerEx {
    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /**
     * The top task as the vendor bundle: not in multi-window or magic-window mode, its bounds the
     * whole real screen (a full-screen app), and the top activity's info when the stock manager
     * knows the top task.
     */
    public static Bundle getTopActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("inMultiWindowMode", false);
        bundle.putBoolean("inMagicWindowMode", false);
        bundle.putBoolean("windowScaleEnable", false);
        bundle.putFloat("windowScaleRatio", 1.0f);
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            DisplayManager displayManager = app.getSystemService(DisplayManager.class);
            Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                Point size = new Point();
                display.getRealSize(size);
                bundle.putParcelable("bounds", new Rect(0, 0, size.x, size.y));
            }
            List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(app, 1);
            if (!tasks.isEmpty() && tasks.get(0).topActivityInfo != null) {
                bundle.putParcelable("activityInfo", tasks.get(0).topActivityInfo);
            }
        }
        return bundle;
    }

    /** The visible tasks of the stock activity manager. */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visible = new ArrayList<>();
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return visible;
        }
        for (ActivityManager.RunningTaskInfo task : getRunningTasks(app, Integer.MAX_VALUE)) {
            if (task.isVisible()) {
                visible.add(task);
            }
        }
        return visible;
    }

    /** The focused task: the first visible one, -1 when there is none. */
    public static int getFocusedStackId() throws RemoteException {
        List<ActivityManager.RunningTaskInfo> tasks = getVisibleTasks();
        return tasks.isEmpty() ? -1 : tasks.get(0).taskId;
    }

    public static int getStackId(ActivityManager.RunningTaskInfo task) {
        return task.taskId;
    }

    /** A phone without freeform windows has no freeform stacks to show or hide. */
    public static void setFreeformStackVisibility(int displayId, int[] stackIds, boolean visible) {
    }

    private static List<ActivityManager.RunningTaskInfo> getRunningTasks(Application app, int max) {
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(max);
        return tasks == null ? new ArrayList<>() : tasks;
    }
}
