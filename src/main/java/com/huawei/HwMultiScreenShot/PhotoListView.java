package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the preview's picture slices (R.id.preview_image_view in photo_viewer_layout).
 */
public class PhotoListView extends ListView {
    public PhotoListView(Context context) {
        super(context);
    }

    public PhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
