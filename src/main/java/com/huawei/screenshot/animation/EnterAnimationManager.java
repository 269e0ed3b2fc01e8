/*
 * Holds the enter-animation parameters that a launching intent passes to an activity, in a
 * singleton created on first use. initAnimatorParams must run first: it reads the AnimatorParams
 * parcelable and the StartFrom string from the activity's intent. Until then, the other getters
 * fall back to null, 0 or false. getBgColorAnimator then builds a delayed 0-to-1 animator whose
 * frames fade the window's decor view and the editor container from transparent to dark. It does
 * so only when the params' tag names neither editor activity.
 */
package com.huawei.screenshot.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.android.systemui.screenshot.AnimatorParams;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

public class EnterAnimationManager {
    private static final String TAG = "ActivityEnterAnimation";
    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from
     * creating separate instances.
     */
    private static EnterAnimationManager instance;

    private static final String EDITOR_ACTIVITY_TAG = "com.huawei.screenshot.PhotoEditorActivity";
    private static final String EDITOR_ACTIVITY_TAG2 = "com.huawei.screenshot.PhotoEditorActivity2";

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private static final int darkBackgroundColor = Color.parseColor("#1A1A1A");

    private AnimatorParams animatorParams;
    /**
     * initAnimatorParams replaces this with the intent's StartFrom extra, which leaves it null
     * when the intent lacks that extra.
     */
    private String startFrom = "UNKOWN";

    private EnterAnimationManager() {
    }

    public static synchronized EnterAnimationManager getInstance() {
        if (instance == null) {
            instance = new EnterAnimationManager();
        }
        return instance;
    }

    /**
     * Returns null, meaning no background animation, when params are missing, either view is
     * absent, or the params' tag names an editor activity.
     */
    public ValueAnimator getBgColorAnimator(Activity activity) {
        if (animatorParams == null) {
            ScreenshotLog.warn(TAG, "getLocationOfPreview AnimatorParams is null");
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        ViewGroup container = activity.findViewById(
                R.id.photo_editor_container);
        if (decorView == null || container == null) {
            ScreenshotLog.warn(TAG, "getBgColorAnimator photo_editor_container not exist");
            return null;
        }

        if (!isNotInEditor()) {
            ScreenshotLog.warn(TAG, "getBgColorAnimator still editor, not need to do bg animator");
            return null;
        }
        ValueAnimator bgColorAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        bgColorAnimator.setInterpolator(
                AnimationUtils.loadInterpolator(activity, 34078724));
        bgColorAnimator.addUpdateListener(
                animation -> updateBackgroundColors(decorView, container, animation));
        // Runs for 200 ms after a 100 ms delay, and each frame recolors both views through
        // updateBackgroundColors.
        bgColorAnimator.setDuration(200);
        bgColorAnimator.setStartDelay(100);
        return bgColorAnimator;
    }

    /**
     * Reports the params' duration value, or 0 when no params have been stored.
     */
    public int getCurrentSelect() {
        if (animatorParams == null) {
            ScreenshotLog.warn(TAG, "getCurrentSelect AnimatorParams is null");
            return 0;
        }
        return animatorParams.getDuration();
    }

    public Rect getLocationOfPreview() {
        if (animatorParams == null) {
            ScreenshotLog.warn(TAG, "getLocationOfPreview AnimatorParams is null");
            return null;
        }
        return animatorParams.getBounds();
    }

    public String getStartFrom() {
        return startFrom;
    }

    public void initAnimatorParams(final Activity activity) {
        final Intent intent = activity.getIntent();
        if (intent == null) {
            ScreenshotLog.info(TAG, "getAnimatorParams activity intent is null");
            return;
        }
        try {
            // A missing extra stores null and clears any earlier params. If reading the parcelable
            // throws, the error is logged, and both animatorParams and startFrom keep their
            // previous values.
            animatorParams = (AnimatorParams) intent
                    .getParcelableExtra("AnimatorParams");
            startFrom = intent.getStringExtra("StartFrom");
        } catch (BadParcelableException | ClassCastException e) {
            ScreenshotLog.warnArgs(TAG, "getAnimatorParams error", e);
        } catch (Throwable throwable) {
            ScreenshotLog.error(TAG, "initAnimatorParams throwable ");
        }
    }

    public boolean isNotInEditor() {
        return animatorParams != null && !EDITOR_ACTIVITY_TAG
                .equals(animatorParams.getTag())
                && !EDITOR_ACTIVITY_TAG2.equals(animatorParams.getTag());
    }

    public boolean hasAnimatorParams() {
        return animatorParams != null;
    }

    /**
     * True when no params are stored, or when the stored params' isEnabled returns true.
     */
    public boolean shouldSkipAnimation() {
        return animatorParams == null || animatorParams.isEnabled();
    }

    /**
     * Blends both backgrounds from fully transparent (0) toward their targets by the animator's
     * fraction: the decor view toward #1A1A1A and the container toward opaque black. At fraction
     * 0.5 each color sits about halfway, with alpha near half.
     */
    public void updateBackgroundColors(
            View decorView, ViewGroup container, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        final int decorViewColor = (Integer) argbEvaluator.evaluate(fraction, 0, darkBackgroundColor);
        final int containerColor = (Integer) argbEvaluator.evaluate(fraction, 0, Color.BLACK);
        decorView.setBackgroundColor(decorViewColor);
        container.setBackgroundColor(containerColor);
    }

}
