/*
 * Loads the shutter sound on a background thread, then attaches the shared listener that plays it
 * once decoding finishes.
 */
package com.huawei.smartshot;

import android.os.AsyncTask;

class SoundLoadTask extends AsyncTask<Object, Object, Object> {
    SoundLoadTask(ShutterSoundLoadListener shutterSoundLoadListener) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        DisplayUtils.loadShutterSound();
        DisplayUtils.shutterSoundPool.setOnLoadCompleteListener(DisplayUtils.soundLoadListener);
        return new Object();
    }
}
