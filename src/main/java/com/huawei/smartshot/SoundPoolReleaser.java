package com.huawei.smartshot;

final class SoundPoolReleaser implements Runnable {
    SoundPoolReleaser() {
    }

    @Override
    public void run() {
        // After release the shared pool cannot play. loadShutterSound creates a new one.
        DisplayUtils.shutterSoundPool.release();
    }
}
