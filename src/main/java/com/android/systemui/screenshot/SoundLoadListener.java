/*
 * Marks the owner's sound as ready when any sample finishes loading, whatever its id or status.
 */
package com.android.systemui.screenshot;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final GlobalScreenshot2 owner;

    SoundLoadListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.owner.mIsSoundReady = true;
    }
}
