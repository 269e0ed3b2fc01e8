/*
 * Writes the app's log lines under one fixed Android tag, with the caller's tag prefixed to each
 * message. Debug and verbose output depend on the vendor log switch, and info output on the vendor
 * info switch; both can also be turned on by the remote flag that refreshRemoteLogState sets.
 * Errors and warnings are always written. The describe helpers turn paths and content URIs into
 * short summaries holding only a location class, a timestamp or trailing id, and a jpg flag, and
 * the format variants join their arguments through a per-thread builder.
 */
package com.huawei.screenshot.utils;

import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.ScreenshotApplication;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScreenshotLog {
    /**
     * One builder per thread, cleared before each use, so concurrent callers of joinArgs do not
     * share a buffer.
     */
    private static final ThreadLocal<StringBuilder> threadBuilder = ThreadLocal.withInitial(StringBuilder::new);
    /**
     * Matches eight digits, an underscore and six digits anywhere in the text, such as
     * 12345678_123456.
     */
    private static final Pattern timestampPattern = Pattern.compile("[0-9]{8}_[0-9]{6}");
    /**
     * Defaults kept when the reflected fields cannot be read: info on, debug and verbose off.
     */
    private static boolean hwLogEnabled = false;
    private static boolean hwInfoEnabled = true;
    private static boolean hwModuleLogEnabled = false;
    private static boolean remoteLogEnabled = false;

    // Reads the vendor log switches exposed as static fields on android.util.Log.
    static {
        // All three fields are looked up before any is read, so a missing field leaves every
        // default in place.
        try {
            Field hwLogField = Log.class.getField("HWLog");
            Field hwModuleField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");
            hwLogEnabled = hwLogField.getBoolean(null);
            hwInfoEnabled = hwInfoField.getBoolean(null);
            hwModuleLogEnabled = hwModuleField.getBoolean(null);
            // The module switch alone enables nothing; it adds output only when the tag "Log" is
            // loggable at the matching level.
            hwLogEnabled = hwLogEnabled || (hwModuleLogEnabled && Log.isLoggable("Log", Log.DEBUG));
            hwInfoEnabled = hwInfoEnabled || (hwModuleLogEnabled && Log.isLoggable("Log", Log.INFO));
        } catch (IllegalArgumentException e) {
            error("Log", "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            error("Log", "error:getLogField--IllegalAccessException");
        } catch (NoSuchFieldException e) {
            error("Log", "error:getLogField--NoSuchFieldException");
        }
    }

    /**
     * Concatenates each argument's string form and turns tabs, CRs and LFs into '-', keeping each
     * entry on one line: ("a\nb", 3) gives "a-b3". A null or empty argument array gives "NULL".
     */
    private static String joinArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "NULL";
        }
        StringBuilder sb = threadBuilder.get();
        sb.setLength(0);
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString().replaceAll("\t|\r|\n", "-");
    }

    public static void debug(String tag, String message) {
        if (hwLogEnabled || remoteLogEnabled) {
            Log.d("HwScreenShot", tag + ":" + message);
        }
    }

    public static void error(String tag, String message) {
        Log.e("HwScreenShot", tag + ":" + message);
    }

    /**
     * Logs only the throwable's class, not its message or stack, and requires a non-null
     * throwable.
     */
    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        Log.e("HwScreenShot", tag + ":" + message + " e:" + throwable.getClass());
    }

    public static void errorFormat(String tag, Object... args) {
        error(tag, joinArgs(args));
    }

    /**
     * Null or empty input is returned as is; otherwise the summary holds the first timestamp
     * match, if any, and whether "jpg" appears anywhere, so "x_12345678_123456.jpg" becomes "Log
     * [12345678_123456, true]" and "a.png" becomes "Log [false]".
     */
    public static String describeFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String prefix = "Log [";
        Matcher matcher = timestampPattern.matcher(path);
        if (matcher.find()) {
            prefix = LogBuilder.startWith("Log [").append(matcher.group()).append(", ").toString();
        }
        if (path.contains("jpg")) {
            return LogBuilder.startWith(prefix).append(String.valueOf(true)).toString() + "]";
        }
        return LogBuilder.startWith(prefix).append(String.valueOf(false)).toString() + "]";
    }

    public static String describeScreenshotPath(String path) {
        String prefix;
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // The Screenshots test comes first because such paths also contain "Pictures";
        // "/d/Pictures/a.png" becomes "Log [p, false]".
        if (path.contains("Pictures/Screenshots")) {
            prefix = "Log [ps, ";
        } else if (path.contains("Pictures")) {
            prefix = "Log [p, ";
        } else {
            prefix = "Log [none, ";
        }
        Matcher matcher = timestampPattern.matcher(path);
        if (matcher.find()) {
            prefix = LogBuilder.startWith(prefix).append(matcher.group()).append(", ").toString();
        }
        if (path.contains("jpg")) {
            return LogBuilder.startWith(prefix).append(String.valueOf(true)).toString() + "]";
        }
        return LogBuilder.startWith(prefix).append(String.valueOf(false)).toString() + "]";
    }

    public static String describeUri(Uri uri) {
        if (uri == null) {
            return "Log [NULL_URI]";
        }
        String uriString = uri.toString();
        String prefix;
        if (uriString.contains("internal")) {
            prefix = "Log [internal, ";
        } else if (uriString.contains("external")) {
            prefix = "Log [external, ";
        } else {
            prefix = "Log [none_side, ";
        }
        final String described = LogBuilder.startWith(prefix).append(uriString.contains("images") ? "true, " : "false, ").toString();
        final Matcher matcher = Pattern.compile("\\d+$").matcher(uriString);
        if (matcher.find()) {
            return LogBuilder.startWith(described).append(matcher.group()).toString() + "]";
        }
        return described + "NaN" + "]";
    }

    public static void info(String tag, String message) {
        if (hwInfoEnabled || remoteLogEnabled) {
            Log.i("HwScreenShot", tag + ":" + message);
        }
    }

    public static void infoFormat(String tag, Object... args) {
        // Checking the switches first skips joining the arguments when info output is off.
        if (hwInfoEnabled || remoteLogEnabled) {
            info(tag, joinArgs(args));
        }
    }

    /**
     * Reads a global setting through the application context; a null value clears the flag, and a
     * value containing the fixed code sets it, which enables debug, verbose and info output
     * whatever the vendor switches say.
     */
    public static void refreshRemoteLogState() {
        String remoteLogState = Settings.Global.getString(ScreenshotApplication.getAppContext().getContentResolver(), "hiview_remote_log_state");
        remoteLogEnabled = remoteLogState != null && remoteLogState.contains("907");
    }

    public static void verbose(String tag, String message) {
        if (hwLogEnabled || remoteLogEnabled) {
            Log.v("HwScreenShot", tag + ":" + message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w("HwScreenShot", tag + ":" + message);
    }

    public static void warnFormat(String tag, Object... args) {
        warn(tag, joinArgs(args));
    }
}
