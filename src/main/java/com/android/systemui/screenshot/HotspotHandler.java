package com.android.systemui.screenshot;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Unbinds only the connection this handler was created for. A newer connection held by the dialog
 * is left bound.
 */
class HotspotHandler extends Handler {
  final ShotSelectDialog dialog;
  final ServiceConnection connection;

  HotspotHandler(ShotSelectDialog dialog, Looper looper, ServiceConnection connection) {
    super(looper);
    this.dialog = dialog;
    this.connection = connection;
  }

  private void removeHotspotCallback() {
    if (dialog.mServiceConnection == connection) {
      ScreenshotLog.info("ShotSelectDialog", "run: remove mHotspotCallback");
      dialog.mAppContext.unbindService(dialog.mServiceConnection);
      dialog.mServiceConnection = null;
      dialog.mHandler.removeCallbacks(dialog.mTimeoutRunnable);
    }
  }

  @Override
  public void handleMessage(Message message) {
    // Runs under dialog.lock. Clearing the field makes a second message a no-op.
    synchronized (dialog.mLock) {
      removeHotspotCallback();
    }
  }
}
