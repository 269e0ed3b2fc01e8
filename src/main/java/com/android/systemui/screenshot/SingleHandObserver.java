/*
 * Reacts to changes of the watched setting by re-reading single-hand mode for the dialog.
 * Notifications that leave the mode unchanged do nothing. Otherwise the new flag and the current
 * orientation are stored on the dialog before its menu items, window layout and adapter are
 * refreshed, in that order.
 */
package com.android.systemui.screenshot;

import android.database.ContentObserver;
import android.os.Handler;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.SingleHandUtils;

import com.huawei.screenshot.utils.LogBuilder;

class SingleHandObserver extends ContentObserver {

  private final ShotSelectDialog dialog;

  SingleHandObserver(ShotSelectDialog dialog, Handler handler) {
    super(handler);
    this.dialog = dialog;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);

    boolean isSingleHand = SingleHandUtils.isSingleHandModeOn(dialog);
    if (isSingleHand != dialog.mIsSingleHand) {
      ScreenshotLog.info("ShotSelectDialog",
          LogBuilder.startWith("SingleHand changed ")
              .append(dialog.mIsSingleHand)
              .append(" -> ")
              .append(isSingleHand)
              .toString());
      dialog.mIsSingleHand = isSingleHand;
      dialog.mOrientation = dialog.getResources().getConfiguration().orientation;
      dialog.updateMenuItems();
      dialog.updateWindowLayout();
      dialog.mAdapter.notifyDataSetChanged();
    }
  }
}
