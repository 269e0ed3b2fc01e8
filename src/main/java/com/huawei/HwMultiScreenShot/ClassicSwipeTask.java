package com.huawei.HwMultiScreenShot;

import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

class ClassicSwipeTask extends ScreenshotTask {
   final MultiScreenShotService service;

   ClassicSwipeTask(MultiScreenShotService service) {
      this.service = service;
   }

   /**
    * Computes dy for its side effect and always allows the task to run.
    */
   @Override
   public boolean canRun() {
      this.service.serviceHelper.getLastDy();
      return true;
   }

   @Override
   public void execute() {
      ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassicAsync runInUI");
      MultiScreenShotService.calculateSwipeResult(this.service, false);
      MultiScreenShotService.postMessage(this.service, 16);
      // exitFlag must be reset and canSave set before the loop starts, because the loop runs only
      // while canSave is true.
      this.service.exitFlag = false;
      this.service.canSave = true;
      this.service.captureController.resizeTouchRegion();
      MultiScreenShotService.startSwipeAndCompose(this.service);
      BigDataReporter.reportMultiScreenShotStart(this.service.appContext, this.service.displayConfig.getNameTag());
   }
}
