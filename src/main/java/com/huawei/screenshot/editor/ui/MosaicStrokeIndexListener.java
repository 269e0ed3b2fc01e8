/*
 * Handles a new mosaic stroke index. It logs the index, stores it in the shared editor settings,
 * sets the mosaic stroke icon on the owning PaintMosaicBar from BasePaintBar.strokeIds, and
 * reports the choice with event code 34.
 */
package com.huawei.screenshot.editor.ui;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

/** Updates mosaic stroke settings and reports the stroke selection. */
class MosaicStrokeIndexListener
        implements IntCallback {
    final PaintMosaicBar bar;

    MosaicStrokeIndexListener(PaintMosaicBar paintMosaicBar) {
        bar = paintMosaicBar;
    }

    @Override
    public void onIndexValueChanged(int index) {
        ScreenshotLog.info("PaintMosaicBar", " setMosaicStrokeIndex--  index = " + index);
        EditorUtils2.settings.setMosaicStrokeIndex(index);
        // The index also selects from BasePaintBar.strokeIds, so it must be a valid position in
        // that array or the lookup throws.
        bar.setMenuIcon(
                R.id.mosaic_stroke_icon,
                BasePaintBar.strokeIds[index],
                false);
        BigDataReporter.reportStroke(bar.getContext(),
                34,
                index);
    }
}
