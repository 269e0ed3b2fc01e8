package com.android.systemui.screenshot;

import android.graphics.Bitmap;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Coordinates removing the screenshot view with the follow-up animation.
 */

public class ScreenshotAnimator {
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static ScreenshotAnimator instance;
    private Runnable removeViewAction;
    private Runnable animationEndAction;
    private Bitmap cachedBitmap;

    /**
     * take out bitmap
     *
     * @return Bitmap
     */
    public Bitmap takeCachedBitmap() {
        // Hands out a mutable copy and recycles the cached original, so a second call returns null
        // until a new bitmap is set.
        if (cachedBitmap == null) {
            return null;
        }
        Bitmap bitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
        cachedBitmap.recycle();
        cachedBitmap = null;
        return bitmap;
    }

    /**
     * begin init instance
     */
    private ScreenshotAnimator() {
    }

    /**
     * get instance
     *
     * @return ScreenshotAnimator
     */
    public synchronized static ScreenshotAnimator getInstance() {
        if (instance == null) {
            instance = new ScreenshotAnimator();
        }
        return instance;
    }

    /**
     * check if is animation pending
     *
     * @return true if is animation pending
     */
    public boolean isAnimationPending() {
        // True once a remove-view runnable is stored but no end runnable has arrived yet. Both are
        // cleared after they run.
        return removeViewAction != null;
    }

    /**
     * run animation
     *
     * @param removeView         removeView
     * @param runAnimationEndAction runAnimationEndAction
     */
    public void runAnimation(Runnable removeView, Runnable runAnimationEndAction) {
        // Keep the first remove-view runnable.
        if (removeViewAction == null) {
            removeViewAction = removeView;
        }
        // Keep the end runnable only once a remove-view runnable is saved.
        if (removeViewAction != null && animationEndAction == null) {
            animationEndAction = runAnimationEndAction;
        }
        // If both save, remove view and run animation.
        if (removeViewAction != null && animationEndAction != null) {
            ScreenshotLog.info("ScreenshotAnimatorClient", "Remove view and do animation");
            try {
                // The end runnable runs even when view removal throws. Both fields are then
                // cleared so the next pair starts fresh.
                removeViewAction.run();
            } catch (IllegalArgumentException | IllegalStateException e) {
                ScreenshotLog.errorWithThrowable("ScreenshotAnimatorClient", "removeViewAndDoAnimation error", e);
            } catch (Exception e) {
                ScreenshotLog.errorWithThrowable("ScreenshotAnimatorClient", "removeViewAndDoAnimation Exception", e);
            } finally {
                animationEndAction.run();
            }
            removeViewAction = null;
            animationEndAction = null;
        }
    }

    /**
     * setCachedBitmap
     *
     * @param bitmap bitmap
     */
    public void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }
}
