/*
 * Shows a toast with the given text and duration, themed by a style that is looked up by name
 * through the context's resources.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final int duration;
    public final String text;

    @Override
    public final void run() {
        Context context = this.context;
        String text = this.text;
        int duration = this.duration;
        StringBuilder sb = new StringBuilder();
        sb.append("androidhwext");
        Resources resources = context.getResources();
        sb.append(":style/");
        sb.append("Theme.Emui.Toast");
        // getIdentifier returns 0 when the style is not found. The name is fully qualified, so the
        // null type and package arguments are not needed.
        Toast.makeText(new ContextThemeWrapper(context, resources.getIdentifier(sb.toString(), null, null)), text, duration).show();
    }

    public ToastRunnable(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }
}
