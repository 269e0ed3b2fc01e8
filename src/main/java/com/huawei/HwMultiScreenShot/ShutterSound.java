/*
 * Plays a camera click at the start and end of a capture when a system property turns it on.
 * playStartSound builds a one-stream SoundPool and loads the click file, and SoundLoadListener
 * plays it when loading finishes; playEndSound plays the loaded sound again and releases the pool
 * a second later. The pool and sound id are static fields shared with SoundLoadListener, so
 * playStartSound must run first for playEndSound to play anything.
 */
package com.huawei.HwMultiScreenShot;

import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.utils.ScreenshotLog;

public class ShutterSound {
    /**
     * Read once at class load; when false both methods only log.
     */
    private static final boolean playShutterSound = SystemPropertiesEx.getBoolean("ro.config.hw_screen_recording_sound", false);
    /**
     * Read by reflection once at class load; stays -1 when the field cannot be read, and that
     * value is what the SoundPool constructor receives.
     */
    private static final int streamType = getStreamType();
    static SoundPool soundPool = null;
    static int soundId = 0;

    private static int getStreamType() {
        if (TextUtils.isEmpty("android.media.AudioManager") || TextUtils.isEmpty("STREAM_SYSTEM_ENFORCED")) {
            return -1;
        }
        int streamType = -1;
        try {
            Class audioManagerClz = Class.forName("android.media.AudioManager");
            streamType = audioManagerClz.getField("STREAM_SYSTEM_ENFORCED").getInt(null);
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("PlaySoundUtils", "getStreamType ClassNotFoundException:");
        } catch (NoSuchFieldException e2) {
            ScreenshotLog.error("PlaySoundUtils", "getStreamType NoSuchFieldException:");
        } catch (IllegalArgumentException e3) {
            ScreenshotLog.error("PlaySoundUtils", "getStreamType IllegalArgumentException:");
        } catch (IllegalAccessException e4) {
            ScreenshotLog.error("PlaySoundUtils", "getStreamType IllegalAccessException:");
        } catch (Exception e5) {
            ScreenshotLog.error("PlaySoundUtils", LogBuilder.exceptionMessage(e5, LogBuilder.startMessage("getStreamType Exception:")));
        }
        return streamType;
    }

    public static void playEndSound() {
        LogBuilder.logFlag(LogBuilder.startMessage("playEndIfNeed IS_PLAY_SHUTTER:"), playShutterSound, "PlaySoundUtils");
        if (playShutterSound && soundPool != null) {
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            // Release waits one second so the sound can finish. The lambda releases the pool
            // captured when posted. new Handler() needs a Looper on the calling thread.
            final SoundPool pool = soundPool;
            new Handler().postDelayed(() -> pool.release(), 1000);
        }
    }

    public static void playStartSound() {
        LogBuilder.logFlag(LogBuilder.startMessage("playStartIfNeed IS_PLAY_SHUTTER:"), playShutterSound, "PlaySoundUtils");
        if (playShutterSound) {
            // Each call replaces the static pool and sound id that playEndSound and
            // SoundLoadListener read.
            soundPool = new SoundPool(1, streamType, 0);
            soundId = soundPool.load("/system/media/audio/ui/camera_click.ogg", 1);
            // The listener plays the click as soon as loading completes, so the start sound needs
            // no further call.
            soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        }
    }
}
