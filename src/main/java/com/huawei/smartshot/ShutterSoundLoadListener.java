/*
 * Plays the shutter sample at full volume once loading finishes, whatever status is reported, then
 * releases that pool one second later.
 */
package com.huawei.smartshot;

import android.media.SoundPool;
import android.os.Handler;

final class ShutterSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    ShutterSoundLoadListener() {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        DisplayUtils.shutterSoundPool.play(DisplayUtils.shutterSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        new Handler().postDelayed(new SoundPoolReleaser(DisplayUtils.shutterSoundPool), 1000);
    }
}
