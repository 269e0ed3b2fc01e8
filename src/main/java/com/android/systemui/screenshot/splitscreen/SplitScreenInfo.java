/*
 * Works out, once and inside the constructor, how the screen is split among visible task windows
 * for screenshots. The constructor reads the real display size and the visible tasks, reading each
 * task's stackScale and bounds by reflection. It scales and clamps each task's bounds to the
 * screen, then sorts the result into full screen, left/right or top/bottom split, floating window,
 * or magic window, and stores it in a SplitScreenMode. From that mode it builds capsuleShowList,
 * whose first entry is always the full-screen rect and whose later entries are the sub-regions
 * found. Reflection failures and an empty window list surface as GetScreenInfoException.
 */
package com.android.systemui.screenshot.splitscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.SpecialModeUtils;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.magicwin.HwMagicWindowManagerEx;
import com.huawei.screenshot.common.helper.ScreenshotUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * SplitScreenInfo
 *
 */
public class SplitScreenInfo {
    /**
     * Taken from getRealMetrics, so these are the full display size and every bounds comparison
     * below uses them.
     */
    private final int screenWidth;
    private final int screenHeight;
    private final SplitScreenMode splitScreenMode;
    /**
     * Entry 0 is always the full-screen rect; one or two window regions may follow it.
     */
    private final List capsuleShowList;
    /**
     * Overwritten for each visible task, so it ends up holding the package of the last task in the
     * list; the magic-window scaling check uses it.
     */
    private String topPackageName;
    private Context context;

    /**
     * SplitScreenInfo constructor
     *
     * @param context the context
     * @throws GetScreenInfoException GetScreenInfoException
     */
    public SplitScreenInfo(Context context) throws GetScreenInfoException {
        this.context = context;
        // 获取屏幕宽高
        Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        List mVisibleWindowList = new ArrayList<Rect>();
        try {
            List<ActivityManager.RunningTaskInfo> activityInfos = ActivityManagerEx.getVisibleTasks();
            for (ActivityManager.RunningTaskInfo activityInfo : activityInfos) {
                Class<?> taskInfoClass = activityInfo.getClass();

                String packageName = activityInfo.topActivity.getPackageName();
                topPackageName = packageName;
                ScreenshotLog.info("ScreenInfo", "packageName is: " + packageName + ", activityName is: "
                        + activityInfo.topActivity.getClassName());

                // getField finds only public fields; a missing or inaccessible field is turned
                // into GetScreenInfoException at the catch below.
                Field stackScaleField = taskInfoClass.getField("stackScale");
                float stackScale = stackScaleField.getFloat(activityInfo);
                ScreenshotLog.infoArgs("ScreenInfo", "stackScale is ", stackScale);

                Field boundsField = taskInfoClass.getField("bounds");
                Object boundsValue = boundsField.get(activityInfo);
                // Tasks whose bounds are not a Rect are skipped, which can leave the list empty
                // and trigger the throw below.
                if (boundsValue instanceof Rect) {
                    Rect visibleRect = (Rect) boundsValue;
                    ScreenshotLog.infoArgs("ScreenInfo", "bounds is ", visibleRect);

                    // The left and top edges stay fixed and the size is scaled; for example bounds
                    // (0, 0, 1080, 2340) with stackScale 0.5 give right 540 and bottom 1170.
                    int right = visibleRect.left + (int) ((visibleRect.right - visibleRect.left) * stackScale);
                    int bottom = visibleRect.top + (int) ((visibleRect.bottom - visibleRect.top) * stackScale);

                    // Each edge is clamped to the screen separately, but right and bottom were
                    // computed from the unclamped left and top.
                    Rect realRect = new Rect(Math.max(0, visibleRect.left), Math.max(0, visibleRect.top),
                            Math.min(screenWidth, right), Math.min(screenHeight, bottom));
                    ScreenshotLog.infoArgs("ScreenInfo", "realRect is ", realRect);
                    mVisibleWindowList.add(realRect);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new GetScreenInfoException("getVisibleWindowList NoSuchFieldException or IllegalAccessException");
        }

        SplitScreenState splitScreenState = SplitScreenState.FULL_SCREEN;
        int mVisibleWindowListSize = mVisibleWindowList.size();
        if (mVisibleWindowListSize == 0) {
            throw new GetScreenInfoException("mVisibleWindowList size is invalid");
        }

        // Detect lazy mode
        boolean isLazyMode = SpecialModeUtils.wmsSingleMode
                && SpecialModeUtils.getSingleHandModeState(this.context) != 0;
        // In single-hand mode, and below when a panel is expanded, the mode carries no flags, so
        // the capsule list holds only the full-screen rect.
        if (isLazyMode) {
            ScreenshotLog.info("ScreenInfo", "lazyMode, return full_screen");
            splitScreenMode = new SplitScreenMode(splitScreenState, false, false, false);
        } else {
            // Filter out NC cases
            if (DisplayUtils.isControlCenterExpanded() || DisplayUtils.isNotificationPanelExpanded()) {
                ScreenshotLog.info("ScreenInfo", "notification or control center is expand, return full_screen");
                splitScreenMode = new SplitScreenMode(splitScreenState, false, false, false);
            } else {
                // Detect magic window mode
                boolean hasMagicWindow = ScreenshotUtils.getSafeBoolean(ActivityManagerEx.getTopActivity(), "inMagicWindowMode", false);
                ScreenshotLog.infoArgs("ScreenInfo", "hasMagicWindow is ", hasMagicWindow);
                Rect firstRect = (Rect) mVisibleWindowList.get(0);
                // Only the first visible rect is checked; if it covers the whole screen the state
                // stays FULL_SCREEN with no float or split flag.
                if (firstRect != null && firstRect.width() == screenWidth && firstRect.height() == screenHeight) {
                    splitScreenMode = new SplitScreenMode(splitScreenState, false, false, hasMagicWindow);
                } else {
                    List<List<Integer>> fullIndexComb = new ArrayList<>();
                    // Collects every unordered index pair; three windows give [0,1], [0,2] and
                    // [1,2], while fewer than two give no pairs and the state stays FULL_SCREEN.
                    addIndexCombinations(fullIndexComb, new ArrayList<>(), 0, mVisibleWindowList);
                    ScreenshotLog.infoArgs("ScreenInfo", "fullIndexComb is ", fullIndexComb);

                    for (List<Integer> combo : fullIndexComb) {
                        Rect rect1 = (Rect) mVisibleWindowList.get(combo.get(0));
                        Rect rect2 = (Rect) mVisibleWindowList.get(combo.get(1));
                        int thisScreenWidth = screenWidth;
                        int thisScreenHeight = screenHeight;
                        int width1 = rect1.width();
                        int height1 = rect1.height();
                        int width2 = rect2.width();
                        int height2 = rect2.height();
                        // Top/bottom needs two full-width windows with different tops whose
                        // heights sum to less than the screen height. Example: on a 1080x2340
                        // screen, windows 1080x1150 at top 0 and 1080x1150 at top 1190 qualify,
                        // since 2300 < 2340.
                        if (width1 == width2 && width1 == thisScreenWidth && height1 + height2 < thisScreenHeight
                                && rect1.top != rect2.top) {
                            splitScreenState = SplitScreenState.TOP_BOTTOM_SCREEN;
                        } else if (height1 == height2 && height1 == thisScreenHeight && width1 + width2 < thisScreenWidth
                                && rect1.left != rect2.left) {
                            splitScreenState = SplitScreenState.LEFT_RIGHT_SCREEN;
                        } else {
                            splitScreenState = SplitScreenState.FULL_SCREEN;
                        }
                        // The first split pair found wins, and later pairs are not examined.
                        if (splitScreenState != SplitScreenState.FULL_SCREEN) {
                            break;
                        }
                    }
                    ScreenshotLog.infoArgs("ScreenInfo", "splitScreenMode = ", splitScreenState);

                    boolean hasFloatWindow = false;
                    // With three or more windows, the windows that do not cover the screen are
                    // counted, minus the two split windows if a split was found. Exactly one
                    // remaining window means a floating window; for example, a split pair plus one
                    // small window gives 3 - 2 = 1. The state is then reset to FULL_SCREEN, so
                    // hasSplitScreen below is false for three or more windows.
                    if (mVisibleWindowListSize >= 3) {
                        int partialWindowCount = 0;
                        for (Rect rect : (ArrayList<Rect>) mVisibleWindowList) {
                            if (rect.width() != screenWidth || rect.height() != screenHeight) {
                                partialWindowCount++;
                            }
                        }
                        if (splitScreenState != SplitScreenState.FULL_SCREEN) {
                            partialWindowCount -= 2;
                        }
                        hasFloatWindow = partialWindowCount == 1;
                        splitScreenState = SplitScreenState.FULL_SCREEN;
                    } else {
                        hasFloatWindow = false;
                    }
                    boolean hasSplitScreen = splitScreenState != SplitScreenState.FULL_SCREEN;
                    // Two windows sharing neither top nor left edge count as a floating window
                    if (mVisibleWindowListSize == 2 && splitScreenState == SplitScreenState.FULL_SCREEN) {
                        if (mVisibleWindowList.size() < 2) {
                            ScreenshotLog.error("ScreenInfo", "visibleWindowList is invalid");
                            hasFloatWindow = true;
                        } else if (!(((Rect) mVisibleWindowList.get(0)).top == ((Rect) mVisibleWindowList.get(1)).top
                                || ((Rect) mVisibleWindowList.get(0)).left == ((Rect) mVisibleWindowList.get(1)).left)) {
                            hasFloatWindow = true;
                        }
                    }
                    splitScreenMode = new SplitScreenMode(splitScreenState, hasFloatWindow, hasSplitScreen, hasMagicWindow);
                }
            }
        }

        ArrayList tempCapsuleShowList = new ArrayList<>();
        tempCapsuleShowList.add(new Rect(0, 0, screenWidth, screenHeight));
        SplitScreenState curSplitScreenState = splitScreenMode.getSplitScreenState();
        if (splitScreenMode.getHasFloatWindow()) {
            // For a floating window, the first rect in the unsorted visible list is added.
            tempCapsuleShowList.add(mVisibleWindowList.get(0));
        } else if (!splitScreenMode.getHasFloatWindow() && splitScreenMode.getHasSplitScreenState()) {
            // 按照左分屏，右分屏，上分屏，下分屏对VisibleTasksRect进行排序
            if (curSplitScreenState == SplitScreenState.LEFT_RIGHT_SCREEN) {
                // Sorting puts the left or top window at index 0, so the two regions added below
                // are in left-then-right or top-then-bottom order.
                mVisibleWindowList.sort(Comparator.comparingInt(RectLeftFunction.INSTANCE));
            } else if (curSplitScreenState == SplitScreenState.TOP_BOTTOM_SCREEN) {
                mVisibleWindowList.sort(Comparator.comparingInt(RectTopFunction.INSTANCE));
            } else {
                ScreenshotLog.infoArgs("ScreenInfo", "tempCapsuleShowList = ", tempCapsuleShowList);
                capsuleShowList = tempCapsuleShowList;
                return;
            }
            tempCapsuleShowList.add(mVisibleWindowList.get(0));
            tempCapsuleShowList.add(mVisibleWindowList.get(1));
        } else if (splitScreenMode.getMagicWindow() && mVisibleWindowList.size() == 1) {
            Rect bounds = (Rect) ScreenshotUtils.getSafeParcelable(ActivityManagerEx.getTopActivity(), "bounds");
            ScreenshotLog.infoArgs("ScreenInfo", "getTopActivity bounds is ", bounds);
            boolean isScaled = false;
            try {
                isScaled = HwMagicWindowManagerEx.isScaled(topPackageName);
                ScreenshotLog.infoArgs("ScreenInfo", "isTopActivityScaled isScaled is ", isScaled);
            } catch (RemoteException e) {
                ScreenshotLog.info("ScreenInfo", "HwMagicWindowManagerEx isScaled error");
            }
            if (isScaled) {
                // Example: on a 1080x2340 screen the ratio is 2340 / 540 ≈ 4.33, and the bounds'
                // width and height are divided by it while the left and top stay the same.
                float scaleRatio = screenHeight / (screenWidth * 0.5f);
                ScreenshotLog.infoArgs("ScreenInfo", "scaleRatio is ", scaleRatio);
                bounds = new Rect(bounds.left, bounds.top,
                        bounds.left + (int) (bounds.width() / scaleRatio),
                        bounds.top + (int) (bounds.height() / scaleRatio));
            }
            ScreenshotLog.infoArgs("ScreenInfo", "scaled rect is ", bounds);
            // 窗口左边缘在最左侧时，分界线取其右边缘
            int mid = 0;
            if (bounds.left == 0) {
                mid = bounds.right;
            }
            // 边框可能不是精确的屏幕宽度，两者之差小于2时认为窗口在右边，分界线取其左边缘
            if (Math.abs(bounds.right - screenWidth) < 2) {
                mid = bounds.left;
            }
            ScreenshotLog.infoArgs("ScreenInfo", "mid is ", mid);
            // A divider at 0 or at the screen width splits nothing, so only the full-screen rect
            // stays in the list.
            if (mid != 0 && mid != screenWidth) {
                tempCapsuleShowList.add(new Rect(0, 0, mid, screenHeight));
                tempCapsuleShowList.add(new Rect(mid, 0, screenWidth, screenHeight));
            }
        } else {
            ScreenshotLog.info("ScreenInfo", "there has no float window or split window");
        }
        ScreenshotLog.infoArgs("ScreenInfo", "tempCapsuleShowList = ", tempCapsuleShowList);
        this.capsuleShowList = tempCapsuleShowList;
    }

    /**
     * Builds index pairs by backtracking: add an index, recurse from the next one, then remove it,
     * stopping at two entries so each pair is in increasing order and appears once.
     */
    private void addIndexCombinations(List<List<Integer>> combos, List<Integer> current, int start, List<Rect> mVisibleWindowList) {
        if (current.size() == 2) {
            combos.add(new ArrayList<>(current));
            return;
        }
        for (int i = start; i < mVisibleWindowList.size(); i++) {
            current.add(i);
            addIndexCombinations(combos, current, i + 1, mVisibleWindowList);
            current.remove(current.size() - 1);
        }
    }

    /**
     * return capsuleShowList
     *
     * @return capsuleShowList
     */
    public List getCapsuleShowList() {
        // Returns the stored list itself, so changes made by the caller affect this object.
        return capsuleShowList;
    }

    /**
     * return splitScreenMode
     *
     * @return splitScreenMode
     */
    public SplitScreenMode getSplitScreenMode() {
        return splitScreenMode;
    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        return "ScreenInfo{"
                + "screenWidth=" + screenWidth
                + ", screenHeight=" + screenHeight
                + ", splitScreenMode=" + splitScreenMode
                + ", capsuleShowList=" + capsuleShowList
                + '}';
    }
}
