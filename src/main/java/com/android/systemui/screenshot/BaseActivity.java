/*
 * Base activity that runs the inherited finish, back-press, resume, stop and state-saving steps
 * inside try blocks, logging failures instead of letting them reach the caller. Subclasses that
 * call these supers get the same behaviour.
 */
package com.android.systemui.screenshot;

import android.app.Activity;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.ConcurrentModificationException;

/**
 * @Description class BaseActivity
 */
public class BaseActivity extends Activity {

    @Override
    public void finish() {
        // A failure here is logged under the BaseActivity tag and not rethrown, so callers cannot
        // tell that finish failed.
        try {
            super.finish();
        } catch (RuntimeException exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "finish Exception ", exception);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (RuntimeException exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "onBackPressed Exception ", exception);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (RuntimeException exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "onResume Exception ", exception);
        }
    }

    /**
     * Catches every Exception here, not just runtime ones; concurrent modification is logged
     * without its stack trace, while bad parcelables and all other failures are logged with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (ConcurrentModificationException aee) {
            ScreenshotLog.error("BaseActivity", "onSaveInstanceState invalid modification ");
        } catch (BadParcelableException exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "onSaveInstanceState BadParcelableException ", exception);
        } catch (Exception exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "onSaveInstanceState Exception ", exception);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (RuntimeException exception) {
            ScreenshotLog.errorWithThrowable("BaseActivity", "onStop Exception ", exception);
        }
    }
}
