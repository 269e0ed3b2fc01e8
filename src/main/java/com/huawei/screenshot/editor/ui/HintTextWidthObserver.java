/*
 * A one-shot layout listener that decides whether the scale-control hint string fits its TextView.
 * After detaching itself, it measures the string with the view's own paint at the view's text
 * size. It sets the static EditorHeadGroupView.hintTextExpands to true when the measured width
 * exceeds the view's laid-out width.
 */
package com.huawei.screenshot.editor.ui;

import android.text.TextPaint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotLog;

/** Sets the shared hint-expanded state after the hint text has been measured. */
class HintTextWidthObserver
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorHeadGroupView owner;

    final ViewTreeObserver observer;

    final TextView hintTextView;

    HintTextWidthObserver(EditorHeadGroupView editorHeadGroupView, ViewTreeObserver viewTreeObserver, TextView textView) {
        owner = editorHeadGroupView;
        observer = viewTreeObserver;
        hintTextView = textView;
    }

    @Override
    public void onGlobalLayout() {
        // isAlive is checked before removal because a dead observer throws; detaching first makes
        // the measurement happen once per registration.
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }
        TextPaint paint = hintTextView.getPaint();
        // The paint's size is set to the view's text size so the measurement matches what the view
        // would render.
        paint.setTextSize(hintTextView.getTextSize());
        // The cast truncates, so a measured 120.7 px against a 120 px view gives 120 and counts as
        // fitting.
        int measureWidth = (int) paint.measureText(owner.getContext().getResources()
                .getString(R.string.editor_scale_control_hint));
        // This is a static field, so the result is shared by every EditorHeadGroupView rather than
        // kept per instance.
        EditorHeadGroupView.hintTextExpands =
                measureWidth > hintTextView.getWidth();
        ScreenshotLog.info(
                "EditorHeadGroupView",
                "addHintTextExpandsObserver measureWidth:"
                        + measureWidth
                        + " hintTextView.getWidth():"
                        + hintTextView.getWidth()
                        + " sIsHintTextExpands:"
                        + EditorHeadGroupView.hintTextExpands);
    }
}
