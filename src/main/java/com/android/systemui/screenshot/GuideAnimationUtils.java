/*
 * Decides whether a guide animation should be recommended, and supplies the status bar height and
 * display safe insets. shouldRecommendAnimation loads one comma-separated global setting into
 * static fields (counters, recorded build display string, last showing time). It then either
 * reports a pending showing, starts over after a major or minor build change, or waits 7, 14 and
 * then 30 days between showings, saving the updated state back. The static fields are shared by
 * every caller in the process and keep earlier values when the setting is missing or unreadable.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

class GuideAnimationUtils {

    /**
     * Index 0 picks the branch (positive, zero or negative), index 1 is the stage that selects the
     * waiting period, and indexes 2 and 3 are flags where either being 0 allows a showing. With
     * these defaults and no stored setting, index 0 is 3 and index 2 is 0, so a recommendation is
     * returned.
     */
    private static int[] remainTimes = new int[]{3, 0, 0, 0};

    /**
     * Last showing as yyyy-MM-dd HH:mm:ss; "0" does not match that pattern, so the day count stays
     * -1 and no waiting period is met.
     */
    private static String lastTime = "0";

    /**
     * Build display string recorded at the last save; "0" means none has been recorded yet.
     */
    private static String displayVersion = "0";

    /**
     * Boards whose name contains either listed substring use the framework status_bar_height
     * dimension, and all others use the top safe inset, which is 0 when the reflective lookup
     * fails. On the dimension branch, a null context or a missing resource also gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int status_bar_height = 0;
        String board = SystemPropertiesEx.get("ro.product.board", "UNKOWN");
        boolean isNotchProp = board.contains("NEY") || board.contains("ELS");
        if (!isNotchProp) {
            status_bar_height = getDisplaySafeInsets().top;
        } else if (context == null) {
            ScreenshotLog.error("VideoUtils", "getStatusBarHeight context == null");
        } else {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                status_bar_height = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return status_bar_height;
    }

    public static boolean shouldRecommendAnimation(Context mContext) {
        int recommend_days;
        if (mContext == null) {
            return false;
        }
        try {
            // Stored as r0,r1,r2,r3,version,time; an older four-field form r0,r1,r2,time is also
            // accepted.
            String remains = Settings.Global.getString(mContext.getContentResolver(), "animation_remain_times");
            ScreenshotLog.info("GuideAnimationRecommend", " remains:" + remains);
            if (remains != null) {
                String[] strArray = remains.split(",");
                if (strArray.length == 6) {
                    remainTimes[0] = Integer.parseInt(strArray[0]);
                    remainTimes[1] = Integer.parseInt(strArray[1]);
                    remainTimes[2] = Integer.parseInt(strArray[2]);
                    remainTimes[3] = Integer.parseInt(strArray[3]);
                    setDisplayVersion(strArray[4]);
                    setLastTimeString(strArray[5]);
                } else if (strArray.length == 4) {
                    remainTimes[0] = Integer.parseInt(strArray[0]);
                    remainTimes[1] = Integer.parseInt(strArray[1]);
                    remainTimes[2] = Integer.parseInt(strArray[2]);
                    if (remainTimes[2] == 1) {
                        remainTimes[2] = 1;
                        remainTimes[3] = 1;
                    } else {
                        remainTimes[2] = 0;
                        remainTimes[3] = 0;
                    }
                    setDisplayVersion("0");
                    setLastTimeString(strArray[3]);
                } else {
                    ScreenshotLog.info("GuideAnimationRecommend", "array length" + strArray.length);
                }
            } else {
                ScreenshotLog.error("GuideAnimationRecommend", "guide animation config does not exist");
            }
        } catch (NumberFormatException e) {
            ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "remainTimes parse Error", e);
        }
        // A negative index 0 always returns false, zero follows the waiting schedule, and a
        // positive value checks only the flags.
        if (remainTimes[0] <= 0) {
            if (remainTimes[0] == 0) {
                // Both flags nonzero means no further showings.
                if (remainTimes[2] == 0 || remainTimes[3] == 0) {
                    // A major or minor build change saves the new version and recommends at once,
                    // without moving the stage or the last time.
                    if (isDisplayVersionChanged()) {
                        saveRemainTimes(mContext);
                        return true;
                    }
                    int days = -1;

                    try {
                        LocalDateTime now = LocalDateTime.now();
                        java.lang.String time = getLastTimeString();
                        LocalDateTime lastTimeParse = LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                        if (lastTimeParse != null) {
                            Duration duration = Duration.between(lastTimeParse, now);
                            // toDays truncates, so 6 days 23 hours counts as 6. A parse failure
                            // leaves days at -1, and every case below then returns false.
                            days = (int) duration.toDays();
                        }
                    } catch (DateTimeParseException e1) {
                        ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "caculationTimeDuration catch DateTimeParseException", e1);
                    } catch (DateTimeException e2) {
                        ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "caculationTimeDuration catch DateTimeException", e2);
                    } catch (IllegalArgumentException e3) {
                        ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "caculationTimeDuration catch IllegalArgumentException", e3);
                    } catch (ArithmeticException e4) {
                        ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "caculationTimeDuration catch ArithmeticException", e4);
                    } catch (Exception e5) {
                        ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "caculationTimeDuration catch ", e5);
                    }

                    // Stage 0 needs 7 days, stage 1 needs 14 and stage 2 needs 30; passing moves
                    // to the next stage, while stage 3 or any other value never recommends again.
                    // Example: stage 1 with the last showing 20 days ago passes 20 >= 14, becomes
                    // stage 2, stamps the current time, saves and returns true.
                    switch (remainTimes[1]) {
                        case 0:
                            if (days >= 7) {
                                recommend_days = 1;
                            } else {
                                return false;
                            }
                            break;
                        case 1:
                            if (days >= 14) {
                                recommend_days = 2;
                            } else {
                                return false;
                            }
                            break;
                        case 2:
                            if (days >= 30) {
                                recommend_days = 3;
                            } else {
                                return false;
                            }
                            break;
                        default:
                            return false;
                    }
                    remainTimes[1] = recommend_days;
                    setLastTimeString(getNowTimeString());
                    saveRemainTimes(mContext);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // No counter changes here; only a version change is saved, and the result depends on
            // the flags alone.
            if (isDisplayVersionChanged()) {
                saveRemainTimes(mContext);
            }
            if (remainTimes[2] == 0 || remainTimes[3] == 0) {
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Always writes the six-field form, so a four-field value read earlier is rewritten in six
     * fields on the next save. It runs under the class lock, which the synchronized getters and
     * setters also take.
     */
    private static synchronized void saveRemainTimes(Context mContext) {
        synchronized (GuideAnimationUtils.class) {
            StringBuilder builder = new StringBuilder(24);
            builder.append(remainTimes[0]).append(",").
                    append(remainTimes[1]).append(",").
                    append(remainTimes[2]).append(",").
                    append(remainTimes[3]).append(",").
                    append(getDisplayVersion()).append(",").
                    append(getLastTimeString());
            Settings.Global.putString(mContext.getContentResolver(), "animation_remain_times", builder.toString());
        }
    }

    /**
     * Compares only the first two dot-separated parts of Build.DISPLAY with the recorded string,
     * and records the current string when it reports a change. Example: 10.1.0 to 10.2.0 is a
     * change; 10.1.0 to 10.1.5 is not. Strings with fewer than two parts never count as changed,
     * except the "0" marker, which always does.
     */
    private static boolean isDisplayVersionChanged() {
        boolean isVersionChanged = false;
        String oldDisplayVersion = getDisplayVersion();
        String currentDisplayVersion = Build.DISPLAY;
        if ("0".equals(oldDisplayVersion)) {
            setDisplayVersion(currentDisplayVersion);
            isVersionChanged = true;
        } else {
            String[] oldVersions = oldDisplayVersion.split("\\.");
            String[] curVersions = currentDisplayVersion.split("\\.");
            if (oldVersions.length >= 2 && curVersions.length >= 2) {
                // A change in the first or second version part counts as a new version
                if (!oldVersions[0].equals(curVersions[0])) {
                    setDisplayVersion(currentDisplayVersion);
                    isVersionChanged = true;
                }else if (!oldVersions[1].equals(curVersions[1])) {
                    setDisplayVersion(currentDisplayVersion);
                    isVersionChanged = true;
                }
            }
        }
        return isVersionChanged;
    }

    /**
     * Loads a display utility class by reflection and calls its no-argument getDisplaySafeInsets.
     * If the class or method is absent, the call fails, or the result is not a Rect, an empty Rect
     * with every side 0 is returned.
     */
    public static Rect getDisplaySafeInsets() {
        Rect rect = new Rect();
        try {
            Class<?> utilClass = Class.forName("com.huawei.android.view.ExtDisplaySizeUtilEx");
            Object object = utilClass.newInstance();
            Method method = utilClass.getMethod("getDisplaySafeInsets");
            Object insetRect = method.invoke(object);
            if (insetRect instanceof Rect) {
                rect = (Rect) insetRect;
            }
            ScreenshotLog.info("GuideAnimationRecommend", "getDisplaySafeInsets -> rect : " + rect);
        } catch (ClassNotFoundException e1) {
            // do noThing;
        } catch (NoSuchMethodException e2) {
            // do noThing;
        } catch (IllegalAccessException e3) {
            // do noThing;
        } catch (InvocationTargetException e4) {
            // do noThing;
        } catch (InstantiationException e5) {
            // do noThing;
        }
        return rect;
    }


    public static synchronized String getLastTimeString() {
        return lastTime;
    }

    public static String getDisplayVersion() {
        return displayVersion != null ? displayVersion : "0";
    }

    /**
     * Uses the same pattern that shouldRecommendAnimation parses, so the stored time can be read
     * back. If formatting fails, the previous last time is returned, so a save never blanks it.
     */
    private static String getNowTimeString() {
        String now="";
        try {
            LocalDateTime now_LocalDataTime = LocalDateTime.now();
            DateTimeFormatter now_DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            now = now_DateTimeFormatter.format(now_LocalDataTime);
        } catch (DateTimeException e1) {
            ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "getNowTimeString catch DateTimeException", e1);
        } catch (IllegalArgumentException e2) {
            ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "getNowTimeString catch IllegalArgumentException", e2);
        } catch (Exception e3) {
            ScreenshotLog.errorWithThrowable("GuideAnimationRecommend", "getNowTimeString catch ", e3);
        }
        if (now != null && now.length() <= 0) {
            now = getLastTimeString();
        }
        return now;

    }

    public static synchronized int[] getRemainTimes() {
        return remainTimes;
    }

    /**
     * Null is stored as "0", which later fails to parse and so keeps the waiting schedule from
     * ever passing.
     */
    public static synchronized void setLastTimeString(String last_time) {
        if (last_time != null) {
            lastTime=last_time;
        }else{
            lastTime="0";
        }
    }

    /**
     * Null is stored as "0", the marker that makes the next version check record the current
     * build.
     */
    public static  void setDisplayVersion(String display_version) {
        if (display_version != null) {
            displayVersion=display_version;
        }else{
            displayVersion="0";
        }
    }
}
