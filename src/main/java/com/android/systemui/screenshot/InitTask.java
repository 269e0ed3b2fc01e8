package com.android.systemui.screenshot;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Loads the shutter sound off the main thread; playSound waits for it to be loaded.
 */
final class InitTask implements Runnable {
    private static final String SHUTTER_SOUND = "/system/media/audio/ui/camera_click.ogg";
    private final GlobalScreenshot2 owner;

    InitTask(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mAudioManager = owner.mContext.getSystemService(AudioManager.class);
        owner.mSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        owner.registerSoundLoadListener();
        owner.mSoundId = owner.mSoundPool.load(SHUTTER_SOUND, 1);
        ScreenshotLog.info("HwGlobalScreenshot", "load sound " + owner.mSoundId);
    }
}
