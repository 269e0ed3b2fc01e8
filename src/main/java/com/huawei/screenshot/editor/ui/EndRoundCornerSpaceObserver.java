/*
 * A one-shot global-layout listener that decides whether the end-edge spacer view should be shown.
 * On the next layout pass it detaches itself, then reads the display rotation and navigation bar
 * state and compares them with the pair stored on the owning EditorHeadGroupView. Only when either
 * value differs does it set the spacer visible or gone from DisplayHelper.needsRoundCornerPadding
 * and write the new pair back to the owner.
 */
package com.huawei.screenshot.editor.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

/** Updates end-edge round-corner spacing after display changes. */
class EndRoundCornerSpaceObserver
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorHeadGroupView owner;

    final ViewTreeObserver observer;

    final View spaceView;

    EndRoundCornerSpaceObserver(EditorHeadGroupView editorHeadGroupView, ViewTreeObserver viewTreeObserver, View view) {
        owner = editorHeadGroupView;
        observer = viewTreeObserver;
        spaceView = view;
    }

    @Override
    public void onGlobalLayout() {
        // isAlive is checked first because a dead ViewTreeObserver throws on removal; removing
        // here makes each registration run only once.
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }
        int orientation = DisplayHelper.getDisplayRotation(owner.getContext());
        boolean hasNavigationBar = DisplayHelper.isNavBarShowing(owner.getContext());
        // Recomputes the spacer only when the rotation or navigation bar state differs from the
        // last recorded pair, held in lastRotation and lastNavBarShowing.
        if (orientation != owner.lastRotation || hasNavigationBar != owner.lastNavBarShowing) {
            spaceView.setVisibility(DisplayHelper.needsRoundCornerPadding(owner.getContext())
                            ? View.VISIBLE
                            : View.GONE);
            // The pair is stored on the owner, so a later run leaves the spacer alone unless
            // rotation or the bar state changes again.
            owner.lastRotation = orientation;
            owner.lastNavBarShowing = hasNavigationBar;
            ScreenshotLog.info(
                    "EditorHeadGroupView",
                    "addEndRoundCornerSpaceObserver mOrientation "
                            + owner.lastRotation
                            + ", mIsNavBarShowing = "
                            + owner.lastNavBarShowing
                            + " Visibility "
                            + spaceView.getVisibility());
        }
    }
}
