/*
 * Sends editor and screenshot usage events to the platform event reporting service as an integer
 * event ID with an optional JSON payload. Each specific report method builds a small JSONObject,
 * logs it and passes its string to reportEventJson. That method uses HiViewEx on EMUI SDK level 25
 * or later and the Reporter class on older levels. reportToolUsage is gated by a static pending
 * flag that setReportPending sets, so at most one tool report follows each setReportPending(true).
 * Null contexts and JSON errors end in false.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.os.BuildEx;
import com.huawei.bd.Reporter;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.IndexProvider;

import com.huawei.screenshot.utils.LogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class BigDataReporter {
    private static final String TAG = "BigDataReport";

    /**
     * Static flag shared by all callers; only setReportPending sets it and only reportToolUsage
     * clears it.
     */
    private static boolean reportPending = false;

    /**
     * Returns false when no report is pending, on null arguments, on an unhandled tool index or on
     * a JSON error; otherwise returns what reportEventJson returns.
     */
    public static boolean reportToolUsage(Context context, IndexProvider indexProvider) {
        if (!reportPending) {
            return false;
        } else {
            // The flag is cleared before the null check, so a call with a null context or provider
            // still uses up the pending report.
            reportPending = false;
        }
        if (context == null || indexProvider == null) {
            return false;
        }
        // Index 0 sends event 42 with the brush style, color and stroke, index 1 sends 43 with the
        // mosaic shape and stroke, and index 3 sends 44 with the eraser stroke. Any other index,
        // including 2, sends nothing and returns false.
        switch (indexProvider.getIndex()) {
            case 0:
                try {
                    int event = 42;
                    JSONObject argHelper = new JSONObject();
                    // The values come from the static EditorUtils2.settings at report time, so
                    // they reflect whatever is selected when the report goes out.
                    EditorLayoutParams params = EditorUtils2.settings;
                    argHelper.put("STYLE", params.getBrushStyleIndex());
                    argHelper.put("COLOR", params.getBrushColorIndex());
                    argHelper.put("STROKE", params.getBrushStrokeIndex());
                    String msg = argHelper.toString();
                    ScreenshotLog.info(TAG, "reportDrawDoodle EventId:" + event + " msg:" + msg);
                    return reportEventJson(context, event, msg);
                } catch (JSONException je) {
                    ScreenshotLog.error(TAG, "reportDrawDoodle invalid json !");
                }
                break;
            case 1:
                try {
                    int event = 43;
                    JSONObject argHelper = new JSONObject();
                    EditorLayoutParams params = EditorUtils2.settings;
                    argHelper.put("STYLE", params.getMosaicShapeIndex());
                    argHelper.put("STROKE", params.getMosaicStrokeIndex());
                    String msg = argHelper.toString();
                    ScreenshotLog.info(TAG, "reportAddMosaic EventId:" + event + " msg:" + msg);
                    return reportEventJson(context, event, msg);
                } catch (JSONException je) {
                    ScreenshotLog.error(TAG, "reportAddMosaic invalid json !");
                }
                break;
            case 3:
                try {
                    int event = 44;
                    JSONObject argHelper = new JSONObject();
                    // erase has only one stroke
                    argHelper.put("STROKE", EditorUtils2.settings.getEraserStrokeIndex());
                    String msg = argHelper.toString();
                    ScreenshotLog.info(TAG, "reportUseEraser EventId:" + event + " msg:" + msg);
                    return reportEventJson(context, event, msg);
                } catch (JSONException je) {
                    ScreenshotLog.error(TAG, "reportUseEraser invalid json !");
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static void setReportPending(boolean value) {
        reportPending = value;
    }

    /**
     * On SDK level 25 or later the event ID is offset by 990110000 (39 becomes 990110039), sent
     * without a payload, and true is returned after the report call. Older levels return the
     * result of Reporter.c with the raw ID.
     */
    public static boolean reportEvent(Context context, int eventID) {
        if (context == null) {
            return false;
        }
        // Logging happens before the version check, so both reporting paths are logged.
        LogBuilder.logValue("report EventId:", eventID, TAG);
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            HiEventEx event = new HiEventEx(eventID + 990110000);
            HiViewEx.report(event.putAppInfo(context));
        } else {
            return Reporter.c(context, eventID);
        }
        return true;
    }

    /**
     * On SDK level 25 or later, a null or empty JSON string produces a bare event with the offset
     * ID, and any other string is attached through HiViewEx.byJson. Both cases return true after
     * reporting. Older levels pass the raw ID and the string to Reporter.e and return its result.
     */
    public static boolean reportEventJson(Context context, int eventID, String eventJson) {
        if (context == null) {
            return false;
        }
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            HiEventEx event = TextUtils.isEmpty(eventJson) ?
                    new HiEventEx(eventID + 990110000)
                    : HiViewEx.byJson(eventID + 990110000, eventJson);
            HiViewEx.report(event.putAppInfo(context));
        } else {
            return Reporter.e(context, eventID, eventJson);
        }
        return true;
    }

    /**
     * No context check happens here; a null context reaches reportEventJson, which returns false.
     * A null value leaves the key out, so the payload becomes "{}".
     */
    public static boolean reportChangeCropMode(Context context, String value) {
        try {
            int event = 39;
            JSONObject argHelper = new JSONObject();
            argHelper.put("CROP_MODE", value);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportChangeCropMode EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException e) {
            ScreenshotLog.error(TAG, "reportChangeCropMode invalid json !");
        }
        return false;
    }

    /**
     * The caller supplies the event ID; the payload carries only the given value under "ret".
     */
    public static boolean reportConfirm(Context context, int event, int value) {
        if (context == null) {
            return false;
        }
        try {
            JSONObject argHelper = new JSONObject();
            argHelper.put("ret", value);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportConfirm EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportConfirm invalid json !");
        }
        return false;
    }

    public static boolean reportCurrentCropMode(Context context, String value) {
        try {
            int event = 40;
            JSONObject argHelper = new JSONObject();
            argHelper.put("CURRENT_CROP_MODE", value);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportCurrentCropMode EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportCurrentCropMode invalid json !");
        }
        return false;
    }

    /**
     * Rejects a null context or an empty package name before building the event 1 payload.
     */
    public static boolean reportMultiScreenShotStart(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            ScreenshotLog.error(TAG, "reportMultiScreenShotStart params invalid.");
            return false;
        }
        ScreenshotLog.info(TAG, "reportMultiScreenShotStart, packageName:" + packageName);

        try {
            int event = 1;
            JSONObject argHelper = new JSONObject();
            argHelper.put("PACKAGE_NAME", TextUtils.isEmpty(packageName) ? "":packageName);
            String msg = argHelper.toString();
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportCropSuccess invalid json !");
        }
        return false;
    }

    /**
     * Event 50 with the boolean stored as a JSON true or false under START_SCROLLSHOT.
     */
    public static boolean reportScrollShotConfirm(Context context, boolean startScrollshot) {
        if (context == null) {
            return false;
        }
        try {
            int eventID = 50;
            JSONObject argHelper = new JSONObject();
            argHelper.put("START_SCROLLSHOT", startScrollshot);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportScrollShotConfirm EventId:" + eventID + " msg:" + msg);
            return reportEventJson(context, eventID, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportScrollShotConfirm invalid json !");
        }
        return false;
    }

    /**
     * The caller supplies the event; the four edges of the rectangle become four separate integer
     * fields.
     */
    public static boolean reportScrollshotBounds(Context context, int event, Rect value) {
        if (context == null || value == null) {
            return false;
        }
        try {
            JSONObject argHelper = new JSONObject();
            argHelper.put("BOUNDS_LEFT", value.left);
            argHelper.put("BOUNDS_TOP", value.top);
            argHelper.put("BOUNDS_RIGHT", value.right);
            argHelper.put("BOUNDS_BOTTOM", value.bottom);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportScrollshotBounds EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportScrollshotBounds invalid json !");
        }
        return false;
    }

    /**
     * Same pattern as reportStyle below, but the value goes under the lowercase key "stroke".
     */
    public static boolean reportStroke(Context context, int event, int value) {
        if (context == null) {
            return false;
        }
        try {
            JSONObject argHelper = new JSONObject();
            argHelper.put("stroke", value);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportStroke EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportStroke invalid json !");
        }
        return false;
    }

    public static boolean reportStyle(Context context, int event, int value) {
        if (context == null) {
            return false;
        }
        try {
            JSONObject argHelper = new JSONObject();
            argHelper.put("style", value);
            String msg = argHelper.toString();
            ScreenshotLog.info(TAG, "reportStyle EventId:" + event + " msg:" + msg);
            return reportEventJson(context, event, msg);
        } catch (JSONException je) {
            ScreenshotLog.error(TAG, "reportStyle invalid json !");
        }
        return false;
    }
}
