package com.android.systemui.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.VendorResources;

import standin.device.StandInScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the capture tests share: the device (a set-up phone whose screen shows a red top half and
 * a blue bottom half), the system's screenshot service binding, and letting time pass.
 */
final class CaptureTestSupport {
    static final int RED = Color.rgb(230, 20, 20);
    static final int BLUE = Color.rgb(20, 20, 230);
    final Application app = RuntimeEnvironment.getApplication();
    final List<Message> replies = new ArrayList<>();
    private final Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    CaptureTestSupport() {
        VendorResources.load(app);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        TakeScreenshotService.screenshotHelper = null;
        Bitmap screen = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.clipRect(0, 0, 720, 780);
        canvas.drawColor(RED);
        canvas = new Canvas(screen);
        canvas.clipRect(0, 780, 720, 1560);
        canvas.drawColor(BLUE);
        StandInScreen.setPicture(screen);
    }

    TakeScreenshotService service;

    /** Binds the app's TakeScreenshotService as the system does and returns its messenger. */
    Messenger bindScreenshotService() {
        Intent intent = new Intent().setClassName(app, TakeScreenshotService.class.getName());
        service = Robolectric.buildService(TakeScreenshotService.class, intent).create().get();
        return new Messenger(service.onBind(intent));
    }

    /** Sends the take-screenshot message the system's screenshot helper sends, then lets 1 s pass. */
    void takeScreenshot(Messenger service) throws Exception {
        Message msg = Message.obtain(null, 1);
        msg.arg1 = 1;
        msg.arg2 = 1;
        msg.replyTo = new Messenger(replyHandler);
        service.send(msg);
        pass(1000);
    }

    /**
     * Lets the time pass on the main thread, the app's worker threads finishing their work. A
     * worker that sleeps (the shutter sound waits up to 1 s for its sound) moves the clock on too.
     */
    static void pass(long millis) {
        for (long done = 0; done < millis; done += 100) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The thumbnail window on screen, or null. */
    static ScreenshotCustLayout thumbnailWindow() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof ScreenshotCustLayout && view.isAttachedToWindow()) {
                return (ScreenshotCustLayout) view;
            }
        }
        return null;
    }

    /** The pictures in the media store. */
    List<String> storedPictures() {
        List<String> uris = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                uris.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getLong(0));
            }
        }
        return uris;
    }

    /** The view as drawn. */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the bitmap are close to the colour. */
    static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) {
                    found++;
                }
            }
        }
        return found;
    }
}
