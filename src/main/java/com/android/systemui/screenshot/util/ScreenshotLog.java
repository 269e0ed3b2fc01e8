/*
 * Logging wrapper that writes every message under one fixed tag, with the caller's tag as a
 * prefix, after stripping line breaks. Debug and verbose output is gated by a debug flag and info
 * output by an info flag, and the remote log setting opens either gate; warnings and errors are
 * always written. The flags are read once from fields on android.util.Log at class load, and a
 * RemoteLogObserver keeps the remote flag current.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.Normalizer;

public final class ScreenshotLog {
    /**
     * One builder per thread, reset before each use, so joinArgs reuses it and threads never share
     * one.
     */
    private static final ThreadLocal<StringBuilder> builderCache = ThreadLocal.withInitial(
        StringBuilder::new);

    private static final String TAG = "MHwScreenshot_new";

    private static boolean hwDebug = false;

    private static boolean hwInfo = true;

    private static boolean hwModuleDebug = false;

    private static boolean remoteLogEnabled = false;

    private static ContentObserver logObserver;

    /**
     * Removed from every message: literal CR and LF plus their lowercase percent-encoded forms.
     */
    private static final String[] sanitizeTokens = {"%0d", "%0a", "\n", "\r"};

    static {
        String tempErrorStr = "error:getLogField--NoSuchFieldException";
        readLogFields: {
            try {
                // Hidden fields looked up by reflection; if any is missing, the defaults stand:
                // debug and module debug off, info on.
                Field logField = Log.class.getField("HWLog");
                Field hwModuleDebugField = Log.class.getField("HWModuleLog");
                Field hwInfoField = Log.class.getField("HWINFO");
                hwDebug = logField.getBoolean(null);
                hwInfo = hwInfoField.getBoolean(null);
                hwModuleDebug = hwModuleDebugField.getBoolean(null);
                boolean infoEnabled = false;
                // Module debug widens each gate only when the "Log" tag is loggable at DEBUG (3)
                // or INFO (4) level respectively.
                hwDebug = hwDebug || (hwModuleDebug && Log.isLoggable("Log", 3));
                if (hwInfo || (hwModuleDebug && Log.isLoggable("Log", 4))) {
                    infoEnabled = true;
                }
                hwInfo = infoEnabled;
                info("Log", "HwDebug:" + hwDebug + " HwModuleDebug:" + hwModuleDebug);
                // Leaving the labeled block skips the error log below, which runs only after a
                // catch clause was taken.
                break readLogFields;
            } catch (IllegalArgumentException e) {
                tempErrorStr = "error:getLogField--IllegalArgumentException";
            } catch (IllegalAccessException e) {
                tempErrorStr = "error:getLogField--IllegalAccessException";
            } catch (NoSuchFieldException e) {
                // do nothing
            }
            error("Log", tempErrorStr);
        }
    }

    private static String joinArgs(Object[] args) {
        // Args are concatenated with no separator and tabs, CR and LF become dashes, e.g. ("id=",
        // 5, "\tx") gives "id=5-x"; null or empty args give "NULL".
        if (args == null || args.length == 0) {
            return "NULL";
        }
        StringBuilder builder = (StringBuilder) builderCache.get();
        builder.setLength(0);
        int length = args.length;
        for (int index = 0; index < length; index++) {
            builder.append(args[index]);
        }
        return builder.toString().replaceAll("\t|\r|\n", "-");
    }

    public static void debug(String tag, String s) {
        if (hwDebug || remoteLogEnabled) {
            Log.d(TAG, tag + " debug:" + sanitize(s));
        }
    }

    public static void debugArgs(String tag, Object... args) {
        if (hwDebug || remoteLogEnabled) {
            debug(tag, joinArgs(args));
        }
    }

    public static void error(String tag, String s) {
        Log.e(TAG, tag + " error:" + sanitize(s));
    }

    public static void errorWithThrowable(String tag, String s, Throwable throwable) {
        // Only the throwable's class is logged, not its message or stack trace.
        Log.e(TAG, tag + " error:" + sanitize(s) + ", " + throwable.getClass());
    }

    private static String sanitize(String str) {
        String normalized = str;
        if (str != null) {
            normalized = Normalizer.normalize(str, Normalizer.Form.NFKC);
        }
        // A null message stays null here and becomes "null" through the string concatenation in
        // the callers.
        if (normalized == null) {
            return null;
        }
        String[] tokens = sanitizeTokens;
        int length = tokens.length;
        int index = 0;
        String result = normalized;
        // Each token is removed in turn after NFKC normalization, e.g. "a\r\nb%0dc" becomes "abc".
        while (index < length) {
            String token = tokens[index];
            index++;
            result = result.replace(token, "");
        }
        return result;
    }

    public static void info(String tag, String s) {
        if (hwInfo || remoteLogEnabled) {
            Log.i(TAG, tag + " info:" + sanitize(s));
        }
    }

    public static void infoArgs(String tag, Object... args) {
        if (hwInfo || remoteLogEnabled) {
            info(tag, joinArgs(args));
        }
    }

    public static void registerRemoteLogObserver(Context context) {
        Context app;
        // Works with the application context; a null context or null application context only logs
        // a warning.
        if (context == null) {
            app = null;
        } else {
            app = context.getApplicationContext();
        }
        if (app == null) {
            warn("Log", "registerHiViewRemoteLogState app is null");
        } else if (logObserver != null) {
            info("Log", "registerHiViewRemoteLogState already reg");
        } else {
            logObserver = new RemoteLogObserver(new Handler(Looper.getMainLooper()), app);
            app.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("hiview_remote_log_state"), false, logObserver);
            // Read immediately, since the observer fires only on later changes.
            updateRemoteLogState(app);
        }
    }

    static void updateRemoteLogState(Context context) {
        String log_state = Settings.Global.getString(context.getContentResolver(),
            "hiview_remote_log_state");
        // Enabled when the setting's value contains the substring "907"; a missing setting turns
        // remote logging off.
        remoteLogEnabled = log_state != null && log_state.contains("907");
    }

    public static void verbose(String tag, String message) {
        if (hwDebug || remoteLogEnabled) {
            Log.v(TAG, tag + " verbose:" + sanitize(message));
        }
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, tag + " warn: " + sanitize(message));
    }

    public static void warnArgs(String tag, Object... args) {
        warn(tag, joinArgs(args));
    }
}
