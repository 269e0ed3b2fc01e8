/*
 * Sends a long press on any preview item to the same action bar toggle as a tap, and returns true
 * to report the long press handled.
 */
package com.huawei.HwMultiScreenShot;

import android.view.View;
import android.widget.AdapterView;

class PreviewItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PreviewActivity activity;

    PreviewItemLongClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.toggleActionBar();
        return true;
    }
}
