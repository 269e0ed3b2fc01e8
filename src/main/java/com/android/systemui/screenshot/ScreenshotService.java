package com.android.systemui.screenshot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

/**
 * The screenshot notifications of a bound capture service: it listens to the screenshot notify
 * broadcast while the service is bound and posts notification 1 (saved, failed, in progress).
 */
public class ScreenshotService {
    private static final String TAG = "HwScreenshotNotifications";
    static final String ACTION_NOTIFY = "com.android.systemui.action.SCREEN_SHOT_NOTIFY";
    static final String CHANNEL_ID = "screenshot";
    static final int NOTIFICATION_ID = 1;
    /**
     * True while a screenshot is being taken.
     */
    static volatile boolean sIsTaking = false;
    final Context context;
    private final ScreenshotHandler2 handler;
    private final ScreenshotNotifyReceiver receiver;
    private boolean registered;

    public ScreenshotService(Context context) {
        this.context = context;
        this.handler = new ScreenshotHandler2(this, Looper.getMainLooper());
        this.receiver = new ScreenshotNotifyReceiver(this);
    }

    void onServiceBound(Service service) {
        if (registered) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(ACTION_NOTIFY),
                "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null, Context.RECEIVER_EXPORTED);
        registered = true;
    }

    void onServiceUnbound(Service service) {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        registered = false;
    }

    /**
     * Result 0 (with "uri" and "time") is a saved screenshot; any other result is a status, with
     * the message id as its text.
     */
    static void handleNotifyIntent(ScreenshotService owner, Intent intent) {
        int result = intent.getIntExtra("result", -1);
        Message msg;
        if (result == 0) {
            msg = owner.handler.obtainMessage(0);
            Bundle data = new Bundle();
            data.putString("uri", intent.getStringExtra("uri"));
            data.putLong("time", intent.getLongExtra("time", 0));
            msg.setData(data);
        } else {
            msg = owner.handler.obtainMessage(1, result, intent.getIntExtra("message_id", 0));
        }
        owner.handler.sendMessage(msg);
    }

    static void updateScreenshotState(Context context, boolean isTaking) {
        ScreenshotLog.info(TAG, "updateScreenshotState " + isTaking);
        sIsTaking = isTaking;
    }

    /**
     * Saved: a tap views the picture; its share action opens the chooser, and choosing a target
     * removes the notification (GlobalScreenshot$TargetChosenReceiver).
     */
    static void onNotifySuccess(ScreenshotService owner, String uri, long time) {
        Context context = owner.context;
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "image/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent chosen = PendingIntent.getBroadcast(context, 0,
                new Intent(context, GlobalScreenshot$TargetChosenReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        Intent chooser = Intent.createChooser(share, context.getText(R.string.screenshot_share), chosen.getIntentSender())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = builder(context)
                .setContentTitle(context.getString(R.string.screenshot_saved_title))
                .setContentText(context.getString(R.string.screenshot_saved_text))
                .setWhen(time)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, view, PendingIntent.FLAG_IMMUTABLE))
                .addAction(new Notification.Action.Builder(null, context.getString(R.string.screenshot_share),
                        PendingIntent.getActivity(context, 1, chooser, PendingIntent.FLAG_IMMUTABLE)).build());
        post(context, builder.build());
    }

    static void onNotifyStatus(ScreenshotService owner, int status) {
        Context context = owner.context;
        int text = status == 5 ? R.string.screenshot_disabled_text : R.string.screenshot_failed_to_save_unknown_text;
        Notification.Builder builder = builder(context)
                .setContentTitle(context.getString(R.string.screenshot_failed_title))
                .setContentText(context.getString(text))
                .setAutoCancel(true);
        post(context, builder.build());
    }

    static void onNotifyProgress(ScreenshotService owner, int progress) {
        Context context = owner.context;
        Notification.Builder builder = builder(context)
                .setContentTitle(context.getString(R.string.screenshot_saving_title))
                .setProgress(100, progress, false)
                .setOngoing(true);
        post(context, builder.build());
    }

    private static Notification.Builder builder(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.screenshot_channel_name), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_fullscreen_screenshot);
    }

    private static void post(Context context, Notification notification) {
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }
}
