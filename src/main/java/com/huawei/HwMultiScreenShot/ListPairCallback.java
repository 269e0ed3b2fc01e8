/*
 * Adapts the generic two-argument Callback to the service: apply casts both arguments to List and
 * passes them, in order, to onAnalysisListsUpdated.
 */
package com.huawei.HwMultiScreenShot;

import app.color.fill.Callback;

import java.util.List;

public final class ListPairCallback implements Callback {
    public final MultiScreenShotService service;

    public ListPairCallback(MultiScreenShotService multiScreenShotService) {
        this.service = multiScreenShotService;
    }

    @Override
    public final void apply(Object comRects, Object imgRects) {
        this.service.onAnalysisListsUpdated((List) comRects, (List) imgRects);
    }
}
