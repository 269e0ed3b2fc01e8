/*
 * Runs MosaicView actions on the handler's thread, chosen by message.what. Codes 1 and 2 enter and
 * leave erase mode, toggling crop and the bottom bar on the editor view, and then invalidate the
 * view; code 2 also ends the filter's drawing and calls undoAction. Codes 3 to 5 reset touch
 * state, copy the crop rect into the clip rect, or commit the path, and return without
 * invalidating. Any other code is ignored.
 */
package com.huawei.screenshot.editor.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.screenshot.editor.controller.MosaicUiController;

/** Handles Mosaic view messages. */
class MosaicViewHandler extends Handler {
  final MosaicView view;

  @Override
  public void handleMessage(Message message) {
    MosaicUiController mosaicUiController;
    switch (message.what) {
      case 1:
        view.eraseMode = true;
        if (view.editorView != null) {
          mosaicUiController = (MosaicUiController)view.editorView;
          mosaicUiController.setCropEnabled(true);
          ((MosaicUiController)view.editorView).setBottomBarVisible(false);
        }
        break;
      case 2:
        view.eraseMode = false;
        if (view.filterRep != null) {
          view.filterRep.onDrawFinished();
        }
        if (view.editorView != null) {
          ((MosaicUiController)view.editorView).setCropEnabled(false);
          ((MosaicUiController)view.editorView).undoAction();
          ((MosaicUiController)view.editorView).setBottomBarVisible(true);
        }
        break;
      case 3:
        MosaicView.resetTouchState(view);
        return;
      case 4:
        if (view.editorView != null) {
          mosaicUiController = (MosaicUiController)view.editorView;
          // The controller's own crop rect becomes its clip rect.
          mosaicUiController.setClipRect(mosaicUiController.getCropRect());
        }
        return;
      case 5:
        MosaicView.commitPath(view);
        return;
      default:
        return;
    }
    // Only codes 1 and 2 reach this point through break; they redraw to show the mode change.
    view.invalidate();
  }

  MosaicViewHandler(MosaicView view) {
    // The no-argument Handler constructor binds to the Looper of the creating thread.
    super();
    this.view = view;
  }
}
