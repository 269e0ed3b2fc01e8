/*
 * Receives gesture callbacks for an editor view and answers every one with false or with no
 * action. Each callback except onSingleTapConfirmed reads the owner's editorState field at call
 * time rather than caching it, so it always sees the state the owner currently holds. A null state
 * is skipped, so gestures arriving before a state is set do nothing.
 */
package com.huawei.screenshot.editor.ui;

import android.view.MotionEvent;

import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.gesture.GestureCallback;

import java.util.Objects;

class EditorGestureListener implements GestureCallback {
    /**
     * The editor view whose editorState the callbacks read; assigned once in the constructor and
     * never replaced.
     */
    final BaseEditorView owner;

    EditorGestureListener(BaseEditorView view, RunnableTask task) {
        owner = view;
    }

    @Override
    public boolean onShowPress(float x, float y) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public boolean onFling(float x, float y, float velocityX, float velocityY) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(float x, float y) {
        // Unlike every other callback here, a confirmed single tap does not look at the editor
        // state at all.
        return false;
    }

    @Override
    public boolean onScale(float x, float y, float factor) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
        return false;
    }

    @Override
    public void onScaleEnd() {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
    }

    @Override
    public void onTouchEnd() {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
    }

    @Override
    public void onTouchStart(float x, float y) {
        EditorState editorState = owner.editorState;
        if (editorState != null) {
            Objects.requireNonNull(editorState);
        }
    }
}
