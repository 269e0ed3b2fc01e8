package com.android.systemui.screenshot;

import static com.android.systemui.screenshot.CaptureTestSupport.pass;
import static com.android.systemui.screenshot.CaptureTestSupport.thumbnailWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.RemoteServices;

/**
 * The other ways in to a screenshot: the voice assistant's service and the control centre's
 * chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotEntriesTest {
    private final CaptureTestSupport device = new CaptureTestSupport();

    @Test
    public void voiceMessageTakesAScreenshotThroughTheSystemService() throws Exception {
        RemoteServices.registerSystemScreenshotService(device.app);
        Intent intent = new Intent().setClassName(device.app, HwVoiceScreenShotService.class.getName());
        Messenger voice = new Messenger(Robolectric.buildService(HwVoiceScreenShotService.class, intent).create().get()
                .onBind(intent));

        voice.send(Message.obtain(null, 42));
        pass(1000);

        assertNotNull(thumbnailWindow());
        assertEquals(1, device.storedPictures().size());
    }

    @Test
    public void chooserFullScreenshotCapturesOnceItIsGone() {
        RemoteServices.registerSystemScreenshotService(device.app);
        ActivityController<ShotSelectDialog> chooser = Robolectric.buildActivity(ShotSelectDialog.class).setup();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.shot_select_dialog_list);
        ListAdapter items = list.getAdapter();
        assertEquals(device.app.getString(R.string.screenshot_widget_name),
                ((TextView) items.getView(0, null, list).findViewById(R.id.item_title)).getText().toString());

        list.performItemClick(items.getView(0, null, list), 0, 0);
        assertTrue(chooser.get().isFinishing());
        pass(1000);

        assertNotNull(thumbnailWindow());
        assertEquals(1, device.storedPictures().size());
    }

    @Test
    public void chooserPartialAndScrollStartTheirParts() throws Exception {
        ListView list = openChooser();
        list.performItemClick(null, 1, 1);
        pass(500);
        Intent partial = shadowOf(device.app).getNextStartedActivity();
        assertEquals("com.huawei.smartshot.CropActivity", partial.getAction());
        assertEquals(device.app.getPackageName(), partial.getPackage());
        android.graphics.Bitmap screen = com.huawei.smartshot.ScreenshotBitmapStub.asInterface(
                partial.getExtras().getBinder("com.android.systemui.screenshot.bitmap")).getScreenshotBitmap();
        assertEquals(CaptureTestSupport.RED, screen.getPixel(360, 100));

        list = openChooser();
        list.performItemClick(null, 2, 2);
        Intent scroll = shadowOf(device.app).getNextStartedService();
        while (scroll != null && !"com.huawei.HwMultiScreenShot.start".equals(scroll.getAction())) {
            scroll = shadowOf(device.app).getNextStartedService();
        }
        assertNotNull(scroll);
        assertEquals(0, device.storedPictures().size());
    }

    private ListView openChooser() {
        Robolectric.buildActivity(ShotSelectDialog.class).setup();
        return ShadowDialog.getLatestDialog().findViewById(R.id.shot_select_dialog_list);
    }

    @Test
    public void chooserCancelTakesNothing() {
        RemoteServices.registerSystemScreenshotService(device.app);
        ActivityController<ShotSelectDialog> chooser = Robolectric.buildActivity(ShotSelectDialog.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cancel).performClick();
        pass(1500);

        assertTrue(chooser.get().isFinishing());
        assertEquals(0, device.storedPictures().size());
        assertEquals(null, shadowOf(device.app).getNextStartedService());
    }
}
