/*
 * A Runnable whose loop swipes the screen through the service's bitmap cache, waits, asks the
 * service to compare the captured frames, and then trims and merges partial bitmaps according to
 * the comparison result. It keeps no state of its own: flags on the shared MultiScreenShotService
 * (canSave, exitFlag, stopByTouch, firstShot) steer the loop, and leftBitmap, rightBitmap,
 * topBitmap and composedBitmap hold the partial images that ColorFillUtils.mergeColumn joins. A
 * pass ends by breaking, returning, or clearing canSave. After the loop, a shared cleanup tail
 * recycles working bitmaps and, based on swipeDirection and needRecompose, posts a result message
 * or resets the direction to "left".
 */
package com.huawei.HwMultiScreenShot;

import android.graphics.Bitmap;
import android.os.SystemClock;

import app.color.fill.ColorFillUtils;
import com.huawei.screenshot.utils.LogBuilder;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

class SwipeComposeTask2 implements Runnable {
    /**
     * Owning service; every field this task reads or writes lives there, so the loop sees whatever
     * the service's other code has set at each pass.
     */
    final MultiScreenShotService service;

    SwipeComposeTask2(MultiScreenShotService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MultiScreenShotService multiScreenShotService;
        // canSave is re-read at the top of each pass, so clearing it here or elsewhere ends the
        // loop and falls into the cleanup tail at the bottom.
        while (this.service.canSave) {
            // If canSave is cleared during this wait, the while condition still ends it and the
            // cleanup tail still runs.
            if (this.service.analysisService == null) {
                // spin until the analysis service is available
                continue;
            }
            // True only when the tracker has both a side alignment for this display label and
            // direction, and the boolean flag for the current orientation; in that case no swipe
            // is injected.
            boolean calibrated = this.service.taskTracker.hasSideAlignment(this.service.displayConfig.getLabel(), this.service.swipeDirection)
                    ? this.service.taskTracker.hasBooleanFlag(this.service.displayConfig.getLabel(), this.service.displayConfig.isLandscape())
                    : false;
            // Stays false when calibrated, so a calibrated pass also sets exitFlag just below.
            boolean swipeResult = false;
            if (!calibrated) {
                swipeResult = this.service.bitmapCache.swipe(this.service.appContext, this.service.firstShot, this.service.needRecompose);
            }
            if (!swipeResult) {
                ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic swipe was interrupted !");
                // exitFlag does not end the pass here; it is only examined in the final branch,
                // for results other than 1, 2, 3 and 6.
                this.service.exitFlag = true;
            }
            // Runs once, because firstShot is cleared first; swipe above already received the true
            // value as its first-swipe argument. It waits 300 ms and prepares the comparison
            // bitmaps, then injects a swipe-up unless the tracker holds both alignment and
            // orientation flags.
            if (this.service.firstShot) {
                this.service.firstShot = false;
                SystemClock.sleep(300L);
                MultiScreenShotService.prepareCompareBitmaps(this.service);
                if (!this.service.taskTracker.hasSideAlignment(this.service.displayConfig.getLabel(), this.service.swipeDirection)
                    || !this.service.taskTracker.hasBooleanFlag(this.service.displayConfig.getLabel(), this.service.displayConfig.isLandscape())) {
                    this.service.bitmapCache.swipeUp(this.service.appContext);
                }
            }
            // Pauses 600 ms after the swipe before the control-center and comparison checks; a
            // breaking check goes straight to the cleanup tail.
            SystemClock.sleep(600L);
            if (MultiScreenShotService.checkControlCenterExpandEnd(this.service)) {
                break;
            }
            if (!this.service.canSave) {
                break;
            }
            // Entered only when useAnalysis is set and the analysis check fails; every path
            // through this block leaves the loop.
            if (this.service.useAnalysis && !MultiScreenShotService.checkAnalysisReady(this.service)) {
                ScreenshotLog.info("MultiScreenShotService", " keyboard is up !");
                this.service.bitmapCache.swipeDown(this.service.appContext);
                SystemClock.sleep(600L);
                // For any result other than 2, the code trims and breaks. It posts message 3 after
                // a successful trim, or 5 after a failed one, but only when swipeDirection is
                // "right"; a left pass with a composed bitmap breaks silently. Result 2 logs and
                // posts message 7.
                if (MultiScreenShotService.calculateSwipeResult(this.service, true) != 2) {
                    boolean rsTrim = this.service.trimBitmapsForCompose(false);
                    if (rsTrim) {
                        if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                            break;
                        }
                        if ("right".equals(this.service.swipeDirection)) {
                            MultiScreenShotService.postMessage(this.service, 3);
                        }
                        break;
                    } else if ("right".equals(this.service.swipeDirection)) {
                        MultiScreenShotService.postMessage(this.service, 5);
                        break;
                    } else {
                        break;
                    }
                } else {
                    ScreenshotLog.info("MultiScreenShotService", "classic analysis not support !!!");
                }
                MultiScreenShotService.postMessage(this.service, 7);
                break;
            }
            // The comparison result picks a branch. Results 6, 1 and 3 trim and merge, and 2 may
            // flip the direction. Results 4, 5 and any other value go to the last branch, which
            // handles height and stop checks and continues the loop.
            int rsSwipe = this.service.calculateCompareResult(false);
            LogBuilder.logValue(" compareAndComposeBitmap saveResult:", rsSwipe, "MultiScreenShotService");
            // Trims without the flag. A left pass keeps the result as leftBitmap and breaks.
            // Otherwise it is copied to rightBitmap and merged with leftBitmap and topBitmap using
            // the stored tail heights. A null merge result falls through to the message-7 post
            // after the chain.
            if (rsSwipe == 6) {
                this.service.trimBitmapsForCompose(false);
                if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                    multiScreenShotService = this.service;
                    multiScreenShotService.leftBitmap = Bitmap.createBitmap(multiScreenShotService.composedBitmap);
                    break;
                }
                // Right side: the trimmed image becomes rightBitmap and mergeColumn rebuilds
                // composedBitmap from left, right and top using settingsStore's left and right
                // tail heights.
                this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                        this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                if (this.service.composedBitmap != null) {
                    MultiScreenShotService.postMessage(this.service, 3);
                    break;
                }
            } else if (rsSwipe == 2) {
                // Only "left" is changed. Control then reaches the message-7 post and leaves the
                // loop, so the cleanup tail sees a non-left direction and sets it back to "left".
                if ("left".equals(this.service.swipeDirection)) {
                    this.service.swipeDirection = "right";
                }
            } else if (rsSwipe == 1) {
                // On trim failure, a non-right direction breaks at once, while a right one merges
                // and posts 5. On success it follows result 6's path, but it also requires the
                // merged bitmap not to be recycled before posting 3.
                boolean rsTrim2 = this.service.trimBitmapsForCompose(false);
                if (!rsTrim2) {
                    if (!"right".equals(this.service.swipeDirection)) {
                        break;
                    }
                    this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                    this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                            this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                    if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                        MultiScreenShotService.postMessage(this.service, 5);
                        break;
                    }
                } else if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                    multiScreenShotService = this.service;
                    multiScreenShotService.leftBitmap = Bitmap.createBitmap(multiScreenShotService.composedBitmap);
                    break;
                } else {
                    this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                    this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                            this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                    if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                        MultiScreenShotService.postMessage(this.service, 3);
                        break;
                    }
                }
            } else if (rsSwipe == 3) {
                // Trims with true instead of false. The rest matches result 1's success path, with
                // a log line before the merge.
                this.service.trimBitmapsForCompose(true);
                if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                    multiScreenShotService = this.service;
                    multiScreenShotService.leftBitmap = Bitmap.createBitmap(multiScreenShotService.composedBitmap);
                    break;
                } else {
                    ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
                    this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                    this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                            this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                    if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                        MultiScreenShotService.postMessage(this.service, 3);
                        break;
                    }
                }
            } else {
                // Results 5 and 4 post 3 or 7 after merging but do not break. The same pass
                // continues to the height and stop checks below.
                if (rsSwipe == 5) {
                    this.service.trimBitmapsForCompose(true);
                    if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                        this.service.leftBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                    } else {
                        ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
                        this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                        this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                                this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                        if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                            MultiScreenShotService.postMessage(this.service, 3);
                        } else {
                            MultiScreenShotService.postMessage(this.service, 7);
                        }
                    }
                }
                // On the right side, result 4 differs from 5 by clearing canSave, so the continue
                // at the end of this branch exits into the cleanup tail.
                if (rsSwipe == 4) {
                    this.service.trimBitmapsForCompose(true);
                    if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                        this.service.leftBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                    } else {
                        ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
                        this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                        this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                                this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                        if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                            MultiScreenShotService.postMessage(this.service, 3);
                        } else {
                            MultiScreenShotService.postMessage(this.service, 7);
                        }
                        this.service.canSave = false;
                    }
                }
                // Height cap. The check adds screen height minus scroll distance (0 on EMUI_LITE)
                // to the composed height. Example: composed 9600, screen 2340, scroll 1800 gives
                // 9600 + 540 = 10140, which exceeds a maxScreenshotLength of 10000, so capture
                // stops.
                if (this.service.composedBitmap != null) {
                    int hasRecordHeight = this.service.displayConfig.getScreenHeight() - this.service.displayConfig.getScrollDistance();
                    if (ScreenshotUtils.EMUI_LITE) {
                        hasRecordHeight = 0;
                    }
                    if (this.service.composedBitmap.getHeight() + hasRecordHeight > this.service.maxScreenshotLength) {
                        // A non-left pass trims, copies the result to rightBitmap, merges unless
                        // needRecompose is set, marks reachMaxHeight, posts 4 and leaves. A left
                        // pass keeps the trimmed image as leftBitmap and clears canSave, so the
                        // loop ends after the stop check below.
                        if (!"left".equals(this.service.swipeDirection)) {
                            this.service.trimBitmapsForCompose(false);
                            if (this.service.composedBitmap != null) {
                                this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                            }
                            if (!this.service.needRecompose) {
                                this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                                        this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                            }
                            this.service.reachMaxHeight = true;
                            MultiScreenShotService.postMessage(this.service, 4);
                            break;
                        }
                        this.service.trimBitmapsForCompose(false);
                        if (this.service.composedBitmap != null) {
                            this.service.leftBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                        }
                        this.service.canSave = false;
                    }
                }
                // Stop path for exitFlag or stopByTouch. It ends with its own copy of the
                // post-loop cleanup and returns, so the tail after the loop does not run twice.
                if (this.service.exitFlag || this.service.stopByTouch) {
                    ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassicLand touch and stop !");
                    // Trim success and failure take identical left/right handling; the trim result
                    // only chooses which copy of that handling runs.
                    boolean rsTrim3 = this.service.trimBitmapsForCompose(false);
                    if (rsTrim3) {
                        if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                            multiScreenShotService = this.service;
                            multiScreenShotService.leftBitmap = Bitmap.createBitmap(multiScreenShotService.composedBitmap);
                        } else {
                            ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
                            this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                            this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                                    this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                            if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                                MultiScreenShotService.postMessage(this.service, 3);
                            } else {
                                MultiScreenShotService.postMessage(this.service, 7);
                            }
                        }
                    } else if ("left".equals(this.service.swipeDirection) && this.service.composedBitmap != null) {
                        multiScreenShotService = this.service;
                        multiScreenShotService.leftBitmap = Bitmap.createBitmap(multiScreenShotService.composedBitmap);
                    } else {
                        ScreenshotLog.info("MultiScreenShotService", "startSwipeAndComposeClassic touch and stop !");
                        this.service.rightBitmap = Bitmap.createBitmap(this.service.composedBitmap);
                        this.service.composedBitmap = ColorFillUtils.mergeColumn(this.service.leftBitmap, this.service.rightBitmap, this.service.topBitmap,
                                this.service.settingsStore.getLeftTailHeight(), this.service.settingsStore.getRightTailHeight());
                        if (this.service.composedBitmap != null && !this.service.composedBitmap.isRecycled()) {
                            MultiScreenShotService.postMessage(this.service, 3);
                        } else {
                            MultiScreenShotService.postMessage(this.service, 7);
                        }
                    }
                    // Both flags are set before the recycle and the direction-specific handling,
                    // matching the cleanup tail below.
                    this.service.canSave = false;
                    this.service.exitFlag = true;
                    this.service.recycleComposeBitmaps();
                    if ("left".equals(this.service.swipeDirection) && !this.service.needRecompose) {
                        BitmapHelper.recycleBitmap(this.service.composedBitmap);
                        this.service.composedBitmap = null;
                        this.service.shotCount = 0;
                        MultiScreenShotService.postMessage(this.service, 268435987);
                        return;
                    } else if ("left".equals(this.service.swipeDirection) && this.service.needRecompose) {
                        if (this.service.composedBitmap != null) {
                            MultiScreenShotService.postMessage(this.service, 3);
                            return;
                        } else {
                            MultiScreenShotService.postMessage(this.service, 7);
                            return;
                        }
                    } else {
                        this.service.swipeDirection = "left";
                        this.service.settingsStore.setScrollType(this.service.swipeDirection);
                        if (this.service.notSaved) {
                            MultiScreenShotService.recycleAndStop(this.service);
                            return;
                        }
                        return;
                    }
                }
                // Passes that were neither stopped nor capped go back to the while check, where a
                // cleared canSave ends the loop.
                continue;
            }
            // Reached by result 2, and by merges in the 6, 1 and 3 branches that yield no usable
            // bitmap (null for 6; null or recycled for 1 and 3).
            MultiScreenShotService.postMessage(this.service, 7);
            break;
        }
        // Cleanup tail. A left pass without needRecompose recycles composedBitmap, nulls it,
        // resets shotCount and posts 268435987. A left pass with needRecompose posts 3 or 7,
        // depending on whether composedBitmap exists. Any other direction is reset to "left",
        // stored through setScrollType, and recycleAndStop runs if notSaved is set.
        this.service.canSave = false;
        this.service.exitFlag = true;
        this.service.recycleComposeBitmaps();
        if ("left".equals(this.service.swipeDirection) && !this.service.needRecompose) {
            BitmapHelper.recycleBitmap(this.service.composedBitmap);
            this.service.composedBitmap = null;
            this.service.shotCount = 0;
            MultiScreenShotService.postMessage(this.service, 268435987);
        } else if ("left".equals(this.service.swipeDirection) && this.service.needRecompose) {
            if (this.service.composedBitmap != null) {
                MultiScreenShotService.postMessage(this.service, 3);
            } else {
                MultiScreenShotService.postMessage(this.service, 7);
            }
        } else {
            this.service.swipeDirection = "left";
            this.service.settingsStore.setScrollType(this.service.swipeDirection);
            if (this.service.notSaved) {
                MultiScreenShotService.recycleAndStop(this.service);
            }
        }
    }
}
