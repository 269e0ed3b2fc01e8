/*
 * Handles a new eraser stroke index: logs it, stores it in the shared editor settings and reports
 * it with event code 36. Unlike the brush and mosaic listeners, it changes no menu icon.
 */
package com.huawei.screenshot.editor.ui;

import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

/** Updates eraser stroke settings and reports the stroke selection. */
class EraserIndexListener
        implements IntCallback {
    final PaintEraserMenu menu;

    EraserIndexListener(PaintEraserMenu paintEraserMenu) {
        menu = paintEraserMenu;
    }

    @Override
    public void onIndexValueChanged(int index) {
        ScreenshotLog.info("PaintEraserMenu", " onIndexValueChanged index = " + index);
        EditorUtils2.settings.setEraserStrokeIndex(index);
        BigDataReporter.reportStroke(menu.getContext(),
                36,
                index);
    }
}
