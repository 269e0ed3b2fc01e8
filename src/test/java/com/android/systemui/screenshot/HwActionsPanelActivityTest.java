package com.android.systemui.screenshot;

import static com.android.systemui.screenshot.CaptureTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.HwMultiScreenShot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The action panel the thumbnail opens when the editor is not there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwActionsPanelActivityTest {
    private final CaptureTestSupport device = new CaptureTestSupport();

    private HwActionsPanelActivity open() throws Exception {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        android.net.Uri picture = device.app.getContentResolver().insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = device.app.getContentResolver().openOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = HwScreenshotUtil.createPreviewIntent(device.app, picture, true);
        return Robolectric.buildActivity(HwActionsPanelActivity.class, intent).setup().get();
    }

    @Test
    public void scrollStartsTheScrollingScreenshotAndCloses() throws Exception {
        HwActionsPanelActivity panel = open();
        panel.findViewById(R.id.actions_panel_scroll).performClick();
        pass(100);

        Intent scroll = shadowOf(device.app).getNextStartedService();
        assertEquals("com.huawei.HwMultiScreenShot.start", scroll.getAction());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenCloses() throws Exception {
        HwActionsPanelActivity panel = open();
        panel.findViewById(R.id.actions_panel_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(!panel.isFinishing());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(panel.isFinishing());
    }
}
