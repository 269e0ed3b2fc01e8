/*
 * Caches the title, icon and divider views of one menu row; ShotMenuAdapter stores it as the row
 * view's tag.
 */
package com.android.systemui.screenshot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView image;
    TextView title;
    View divider;

    ItemViewHolder(ShotMenuAdapter adapter, BindTimeoutRunnable timeoutRunnable) {
    }
}
