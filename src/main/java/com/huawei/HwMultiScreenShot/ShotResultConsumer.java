/*
 * Consumer that starts save-and-swipe for the session's service through
 * MultiScreenShotService.handleStartSaveAndSwipe when the result is true. False does nothing, and
 * null throws when unboxed.
 */
package com.huawei.HwMultiScreenShot;

import java.util.function.Consumer;

public final class ShotResultConsumer implements Consumer<Boolean> {
    public final UiThreadHandler session;

    public ShotResultConsumer(UiThreadHandler session) {
        this.session = session;
    }

    @Override // java.util.function.Consumer
    public final void accept(Boolean shouldStart) {
        if (shouldStart.booleanValue()) {
            MultiScreenShotService.handleStartSaveAndSwipe(session.service);
        }
    }
}
