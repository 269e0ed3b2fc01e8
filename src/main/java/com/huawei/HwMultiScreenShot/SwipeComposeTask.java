package com.huawei.HwMultiScreenShot;

import android.os.SystemClock;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * Background loop that swipes, captures and composes while canSave is true.
 */
class SwipeComposeTask implements Runnable {
   final MultiScreenShotService service;

   SwipeComposeTask(MultiScreenShotService service) {
      this.service = service;
   }

   @Override
   public void run() {
      while (this.service.canSave) {
         LogBuilder.appendBooleanAndLog(LogBuilder.begin(" startSwipeAndCompose mNotUseSwipe:").append(this.service.taskTracker.isSingleScreenMode()).append(" mIsUseAnalysis:"), this.service.useAnalysis, "MultiScreenShotService");
         if (this.service.analysisService != null) {
            this.service.analysisService.resetScrollEventCount();
         }
         MultiScreenShotService multiScreenShotService = this.service;
         boolean swipeRes = multiScreenShotService.bitmapCache.swipe(multiScreenShotService.appContext, this.service.firstShot, this.service.needRecompose);
         // The ratio stays 1.0 without an analysis service; only a value below 1.0 marks a final
         // result.
         float retRatio = 1.0f;
         if (this.service.analysisService != null) {
            retRatio = this.service.analysisService.getRepeatMoveRatio();
         }
         if (!swipeRes) {
            ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic swipe was interrupted !");
            // exitFlag does not end the loop here. It is acted on later, in the touch/exit branch.
            this.service.exitFlag = true;
         }
         if (retRatio < 1.0f) {
            ScreenshotLog.warn("MultiScreenShotService", "repeat check scroll to fianl." + retRatio);
            this.service.useFinalResult = true;
            this.service.finalRatio = retRatio;
         }
         // On the first pass only: wait 300 ms, prepare compare bitmaps, then clear the cache.
         if (this.service.firstShot) {
            this.service.firstShot = false;
            SystemClock.sleep(300);
            MultiScreenShotService.prepareCompareBitmaps(this.service);
            MultiScreenShotService firstShotService = this.service;
            firstShotService.bitmapCache.swipeUp(firstShotService.appContext);
         }
         SystemClock.sleep(600);
         if (MultiScreenShotService.checkControlCenterExpandEnd(this.service)) {
            break;
         }
         this.service.lastDy = this.service.serviceHelper.getLastDy();
         // canSave is rechecked after the sleeps, before any composition.
         if (!this.service.canSave) {
            break;
         } else if (!this.service.useAnalysis || MultiScreenShotService.checkAnalysisReady(this.service)) {
            int saveResult = MultiScreenShotService.calculateSwipeResult(this.service, false);
            LogBuilder.logInt(" compareAndComposeBitmap saveResult:", saveResult, "MultiScreenShotService");
            // Code 6 posts 10, code 2 posts 7, code 1 posts 3 when trimming succeeds, and code 8
            // posts 17.
            if (saveResult == 6) {
               ScreenshotLog.info("MultiScreenShotService", " single screen shot.");
               this.service.trimBitmapsForCompose(false);
               MultiScreenShotService.postMessage(this.service, 10);
               break;
            } else if (saveResult == 2) {
               ScreenshotLog.info("MultiScreenShotService", "classic after analysis not support !!!");
               MultiScreenShotService.postMessage(this.service, 7);
               break;
            } else if (saveResult == 1) {
               if (this.service.trimBitmapsForCompose(false)) {
                  MultiScreenShotService.postMessage(this.service, 3);
                  break;
               }
            } else if (saveResult == 3) {
               this.service.trimBitmapsForCompose(true);
            } else if (saveResult == 5) {
               ScreenshotLog.info("MultiScreenShotService", " mLastBitmap is null !");
            } else if (saveResult == 4) {
               // Returns directly, so the cleanup at the end of run() is skipped on this path.
               ScreenshotLog.info("MultiScreenShotService", " get same node !");
               this.service.canSave = false;
               MultiScreenShotService.postMessage(this.service, 6);
               return;
            } else if (saveResult == 8) {
               ScreenshotLog.info("MultiScreenShotService", "classic after analysis not support but need show!!!");
               this.service.trimBitmapsForCompose(false);
               MultiScreenShotService.postMessage(this.service, 17);
               break;
            } else {
               // Only this branch can continue the loop. Codes 3 and 5, code 1 with a failed trim,
               // and a stop with a failed trim all fall through to posting 5.
               if (this.service.composedBitmap != null) {
                  // height the next screen adds, ignored on lite builds
                  int extraHeight = this.service.displayConfig.getScreenHeight() - DisplayUtils.getNavigationBarHeight(this.service.appContext);
                  if (ScreenshotUtils.EMUI_LITE) {
                     extraHeight = 0;
                  }
                  // Example: screen 2340, nav bar 120, so extra is 2220. A composed 18000 plus
                  // 2220 exceeds a max of 20000, so capture stops before the next screen.
                  if (this.service.composedBitmap.getHeight() + extraHeight > this.service.maxScreenshotLength) {
                     this.service.reachMaxHeight = true;
                     this.service.trimBitmapsForCompose(false);
                     MultiScreenShotService.postMessage(this.service, 4);
                     break;
                  }
               }
               // The loop continues unless the swipe was interrupted or a touch stopped it.
               if (!this.service.exitFlag && !this.service.stopByTouch) {
                  continue;
               }
               ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
               if (this.service.trimBitmapsForCompose(false)) {
                  MultiScreenShotService.postMessage(this.service, 2);
                  break;
               }
            }
            MultiScreenShotService.postMessage(this.service, 5);
            break;
         } else {
            ScreenshotLog.warn("MultiScreenShotService", " keyboard is up !");
            MultiScreenShotService keyboardService = this.service;
            keyboardService.bitmapCache.dismissKeyboard(keyboardService.appContext);
            SystemClock.sleep(600);
            // The readiness result is ignored here; this branch always ends the loop.
            MultiScreenShotService.checkAnalysisReady(this.service);
            if (MultiScreenShotService.calculateSwipeResult(this.service, true) == 2) {
               ScreenshotLog.info("MultiScreenShotService", "classic analysis not support !!!");
               MultiScreenShotService.postMessage(this.service, 7);
               break;
            } else if (this.service.trimBitmapsForCompose(false)) {
               MultiScreenShotService.postMessage(this.service, 3);
               break;
            } else {
               MultiScreenShotService.postMessage(this.service, 5);
               break;
            }
         }
      }
      // Runs after every break. The service is stopped only if notSaved is set.
      this.service.canSave = false;
      this.service.recycleComposeBitmaps();
      if (this.service.notSaved) {
         MultiScreenShotService.recycleAndStop(this.service);
      }
   }
}
