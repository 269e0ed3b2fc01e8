/*
 * Screenshot completion callback that tells the requesting side the capture is finished by sending
 * a message through its messenger. If that cross-process send fails, the failure text is reported
 * as a monitor event through platform monitor classes loaded by reflection, so the code still
 * links when those classes are absent. Both paths end by clearing the shared
 * GlobalScreenshot.running flag.
 */
package com.android.systemui.screenshot;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.android.systemui.screenshot.util.ScreenshotLog;

public final class MonitorReportTask implements ScreenshotCallback {

    public final Messenger messenger;

    @Override
    public final void run() {
        final Messenger messenger = this.messenger;
        // Message code 1 with no target handler; the receiving side interprets the code.
        final Message message = Message.obtain(null, 1);
        try {
            ScreenshotLog.info("TakeScreenshotService", "run finisher");
            messenger.send(message);
        } catch (RemoteException e) {
            // The exception text, which may be null, becomes the only reason_varchar entry.
            final String info = e.getMessage();
            final HashMap<String, Object> infos = new HashMap<String, Object>();
            infos.put("reason_varchar", info);

            // doMonitor
            Intent intent = new Intent();
            // The event id and map are placed on an Intent and read back, so the checks below run
            // against the extras rather than the locals.
            intent.putExtra("EventId", 907033005);
            intent.putExtra("Infos", infos);
            final int eventIdx = intent.getIntExtra("EventId", -1);
            // -1 is the getIntExtra default, so this branch runs only if the extra were missing.
            if (eventIdx == -1) {
                ScreenshotLog.error("Screenshot:MonitorReporter", "doMonitor::event id is invalid.");
            } else {
                try {
                    final HashMap<String, Object> infosIdx = (HashMap<String, Object>) (intent.getSerializableExtra("Infos"));
                    if (infosIdx == null) {
                        ScreenshotLog.error("Screenshot:MonitorReporter", "doMonitor::info map is null");
                    } else {
                        // Classes and methods are resolved by name at runtime; where they do not
                        // exist, ClassNotFoundException or NoSuchMethodException is logged and no
                        // event is sent.
                        final Class<?> iMonitor = Class.forName("android.util.IMonitor");
                        final Class<?> eventStream = Class.forName("android.util.IMonitor$EventStream");
                        final Method openEventStream = iMonitor.getDeclaredMethod("openEventStream", int.class);
                        final Object stream = openEventStream.invoke(iMonitor, eventIdx);

                        if (stream != null) {
                            final Set<Map.Entry<String, Object>> entrySet = infosIdx.entrySet();
                            for (final Map.Entry<String, Object> entry : entrySet) {
                                final String key = entry.getKey();
                                final Object val = entry.getValue();
                                // Null values are skipped because setParam is looked up by the
                                // value's runtime class. For example, a null exception message
                                // leaves the event with no parameters.
                                if (val == null) {
                                    continue;
                                }
                                final Method setParam = eventStream.getDeclaredMethod("setParam", String.class,
                                    val.getClass());
                                setParam.invoke(stream, key, val);
                            }

                            // Both methods are looked up before either is called; the event is
                            // sent first and the stream is closed after.
                            final Method closeEventStream = iMonitor.getDeclaredMethod("closeEventStream", eventStream);
                            final Method sendEvent = iMonitor.getDeclaredMethod("sendEvent", eventStream);
                            sendEvent.invoke(iMonitor, stream);
                            closeEventStream.invoke(iMonitor, stream);
                        }
                    }
                } catch (ClassNotFoundException e1) {
                    // Every reflection failure is logged and swallowed, so the running flag below
                    // is still cleared.
                    ScreenshotLog.error("Screenshot:MonitorReporter", "ClassNotFoundException doMonitor: " + e1.getMessage());
                } catch (NoSuchMethodException e1) {
                    ScreenshotLog.error("Screenshot:MonitorReporter", "NoSuchMethodException doMonitor: " + e1.getMessage());
                } catch (IllegalArgumentException e1) {
                    ScreenshotLog.error("Screenshot:MonitorReporter", "IllegalArgumentException doMonitor: " + e1.getMessage());
                } catch (IllegalAccessException e1) {
                    ScreenshotLog.error("Screenshot:MonitorReporter", " IllegalAccessException doMonitor: " + e1.getMessage());
                } catch (Exception e1) {
                    ScreenshotLog.error("Screenshot:MonitorReporter", "Exception doMonitor: " + e1.getClass());
                }
            }
        }

        // Reached after both the successful send and the failure report.
        GlobalScreenshot.running = false;
    }

    public MonitorReportTask(Messenger messenger) {
        this.messenger = messenger;
    }
}
