package com.huawei.HwMultiScreenShot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.ReceivingApp;
import host.RemoteServices;
import host.ScrollShotSystem;
import host.TouchScreenInput;
import host.VendorResources;

import standin.device.StandInScreen;

import java.io.File;

/** Another app starts the scroll shot with its extras and gets the long picture back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TouchScreenInput.class, ReceivingApp.Grants.class})
public class ScrollShotShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        RemoteServices.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInScreen.setPicture(ScrollShotTest.page(360, 780));
    }

    private Bundle share(String type) {
        Bundle extras = new Bundle();
        extras.putString("shareType", type);
        extras.putString("shareAction", ReceivingApp.SHARE_ACTION);
        extras.putString("packageName", ReceivingApp.PACKAGE);
        extras.putString("componentName", ReceivingApp.SHARE_ACTIVITY);
        return extras;
    }

    private void scroll(Bundle extras) {
        ScrollShotSystem system = new ScrollShotSystem(app);
        system.start(extras);
        assertTrue(system.runUntilStopped(60_000));
        system.destroy();
    }

    private int storedCount() {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void longPictureIsStoredAndHandedToTheComponent() {
        ReceivingApp.install(app, true);
        scroll(share("shareToActivity"));
        assertEquals(1, storedCount());
        Intent received = ReceivingApp.received(app);
        assertEquals(ReceivingApp.SHARE_ACTION, received.getAction());
        assertEquals(new ComponentName(ReceivingApp.PACKAGE, ReceivingApp.SHARE_ACTIVITY), received.getComponent());
        assertEquals("media", received.getData().getAuthority());
        assertEquals(ReceivingApp.PACKAGE + " " + received.getData() + " 3", ReceivingApp.Grants.GRANTED.get(0));
    }

    @Test
    public void systemSourcePackageGetsTheOuterPreview() {
        ReceivingApp.install(app, true);
        Bundle extras = new Bundle();
        extras.putString("sourcePackage", ReceivingApp.PACKAGE);
        scroll(extras);
        Bitmap shared = BitmapFactory.decodeFile(new File(app.getFilesDir(), "outter_pic/tempShare.jpg").getPath());
        assertNotNull(shared);
        assertEquals(720, shared.getWidth());
        Intent received = ReceivingApp.received(app);
        assertEquals(ReceivingApp.PREVIEW_ACTION, received.getAction());
        assertEquals("content://com.huawei.HwMultiScreenShot.fileprovider/outter_pic/tempShare.jpg",
                received.getData().toString());
        assertEquals(ReceivingApp.PACKAGE + " " + received.getData() + " 1", ReceivingApp.Grants.GRANTED.get(0));
        assertEquals(0, storedCount());
    }

    @Test
    public void unknownShareTypeSendsNothing() {
        ReceivingApp.install(app, true);
        scroll(share("shareToNowhere"));
        assertEquals(1, storedCount());
        assertNull(ReceivingApp.received(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ReceivingApp.Grants.GRANTED.isEmpty());
    }

    @Test
    public void sourcePackageThatIsNoSystemAppIsRefused() {
        ReceivingApp.install(app, false);
        Bundle extras = new Bundle();
        extras.putString("sourcePackage", ReceivingApp.PACKAGE);
        scroll(extras);
        assertFalse(new File(app.getFilesDir(), "outter_pic/tempShare.jpg").exists());
        assertEquals(0, storedCount());
        assertNull(ReceivingApp.received(app));
    }
}
