/*
 * Sends a tap on any preview item to the activity's action bar toggle; position and id are
 * ignored, so every item acts the same.
 */
package com.huawei.HwMultiScreenShot;

import android.view.View;
import android.widget.AdapterView;

class PreviewItemClickListener implements AdapterView.OnItemClickListener {
    final PreviewActivity activity;

    PreviewItemClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.toggleActionBar();
    }
}
