/*
 * On message 1, clears any other queued message 1 from the dialog's message handler and then binds
 * the decision service with the menu screenshot action, so queued duplicates do not bind again.
 */
package com.android.systemui.screenshot;

import android.os.Handler;
import android.os.Message;

import com.android.systemui.screenshot.util.DecisionService;

class MenuHandler extends Handler {
  final ShotSelectDialog dialog;

  MenuHandler(ShotSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message message) {
    if (message.what == 1) {
      dialog.mMessageHandler.removeMessages(1);
      DecisionService.bindDecisionService(dialog.mContext,
          "com.huawei.screenshot.intent.action.MenuScreenshot");
    }
  }
}
