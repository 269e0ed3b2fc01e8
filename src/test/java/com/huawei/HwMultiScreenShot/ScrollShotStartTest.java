package com.huawei.HwMultiScreenShot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.RemoteServices;
import host.ScrollShotSystem;
import host.TouchScreenInput;
import host.VendorResources;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TouchScreenInput.class)
public class ScrollShotStartTest {
    private Application app;
    private ServiceController<MultiScreenShotService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorResources.load(app);
        RemoteServices.register(app);
        Intent intent = new Intent("com.huawei.HwMultiScreenShot.start")
                .setComponent(new ComponentName(app, MultiScreenShotService.class));
        service = Robolectric.buildService(MultiScreenShotService.class, intent).create();
    }

    private boolean analysisServiceEnabled() {
        String enabled = Settings.Secure.getString(app.getContentResolver(), "enabled_accessibility_services");
        return enabled != null && enabled.contains(ViewAnalysisService.class.getName());
    }

    private int start() {
        int result = service.get().onStartCommand(service.getIntent(), 0, 1);
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void notStartedBeforeProvisioningOrWhereWindowsMayNotBeCreated() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 0);
        assertEquals(Service.START_NOT_STICKY, start());
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(Process.myUserHandle(),
                "no_create_windows", true);
        assertEquals(Service.START_NOT_STICKY, start());
        assertEquals(0, service.get().captureState);
        assertFalse(analysisServiceEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<PermissionActivity> askedPermission() {
        new ScrollShotSystem(app).withholdStoragePermission();
        assertEquals(Service.START_STICKY, start());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, PermissionActivity.class), ask.getComponent());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ask.getStringArrayExtra("permissions"));
        ActivityController<PermissionActivity> activity = Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        assertEquals(2, shadowOf(activity.get()).getLastRequestedPermission().requestCode);
        assertFalse(analysisServiceEnabled());
        return activity;
    }

    @Test
    public void grantedStoragePermissionLetsTheCaptureBegin() {
        ActivityController<PermissionActivity> activity = askedPermission();
        new ScrollShotSystem(app).answerPermissionRequest(activity.get(), true);
        assertTrue(activity.get().isFinishing());
        assertEquals(1, service.get().captureState);
        assertTrue(analysisServiceEnabled());
    }

    @Test
    public void deniedStoragePermissionExplainsAndStopsTheService() {
        ActivityController<PermissionActivity> activity = askedPermission();
        new ScrollShotSystem(app).answerPermissionRequest(activity.get(), false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.grantpermission_dlg_storage),
                ((TextView) dialog.findViewById(R.id.request_message)).getText().toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(analysisServiceEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.get().isFinishing());
    }
}
