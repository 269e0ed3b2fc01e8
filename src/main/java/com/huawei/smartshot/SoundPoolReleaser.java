package com.huawei.smartshot;

import android.media.SoundPool;

final class SoundPoolReleaser implements Runnable {
    private final SoundPool pool;

    SoundPoolReleaser(SoundPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        // Releases the pool that played, even if loadShutterSound has made a new shared one since.
        pool.release();
    }
}
