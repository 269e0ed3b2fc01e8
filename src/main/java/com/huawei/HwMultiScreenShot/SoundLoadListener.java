/*
 * Plays the shutter click once loading finishes, using the static pool and id in ShutterSound
 * rather than the callback arguments.
 */
package com.huawei.HwMultiScreenShot;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    SoundLoadListener() {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        ShutterSound.soundPool.play(ShutterSound.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
