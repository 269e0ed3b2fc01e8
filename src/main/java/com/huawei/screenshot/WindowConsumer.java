/*
 * Adapts PhotoEditorActivity.adjustDeleteDialogWindow to a raw Consumer; accept casts its argument
 * to Window, so any other type throws ClassCastException.
 */
package com.huawei.screenshot;

import android.view.Window;

import java.util.function.Consumer;

public final class WindowConsumer implements Consumer {
    public final PhotoEditorActivity activity;

    public WindowConsumer(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(final Object window) {
        activity.adjustDeleteDialogWindow((Window) window);
    }
}
