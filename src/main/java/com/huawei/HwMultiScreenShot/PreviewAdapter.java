/*
 * Feeds the bitmap segments held in PreviewActivity.preBitmaps to the preview list, one
 * HwPhotoView row per bitmap. It reads the activity's list on every call rather than copying it,
 * so the count and contents follow the list as it stands whenever the list view asks. Rows use a
 * view holder: a PhotoViewBase tagged on each inflated view keeps its photo view for reuse.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.screenshot.utils.ScreenshotLog;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * PreviewAdapter
 *
 */
class PreviewAdapter extends BaseAdapter {
    final PreviewActivity activity;

    private LayoutInflater inflater;

    /**
     * The inflater comes from the context; PreviewActivity passes itself for both arguments.
     */
    protected PreviewAdapter(PreviewActivity previewActivity, Context context) {
        activity = previewActivity;
        inflater = context.getSystemService(LayoutInflater.class);
    }

    @Override
    public int getCount() {
        int differenceNum = activity.preBitmaps.size();
        LogBuilder.logValue("getCount():", differenceNum, "PreviewActivity");
        return differenceNum;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < activity.preBitmaps.size()) {
            return activity.preBitmaps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewBase viewHolder = null;
        // For a new row, pre_img_layout is inflated and its root is kept as the photo view only
        // when it is an HwPhotoView; otherwise the holder's view stays null and the row is
        // returned unfilled below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pre_img_layout, parent, false);
            viewHolder = new PhotoViewBase(null);
            if (convertView instanceof HwPhotoView) {
                viewHolder.photoView = (HwPhotoView) convertView;
            } else {
                ScreenshotLog.error("PreviewActivity",
                        "convertView is not HwPhotoView, check layout pre_img_layout");
            }
            if (convertView != null) {
                convertView.setTag(viewHolder);
            }
        } else {
            // A recycled row reuses the holder from its tag; a view with any other tag gets no
            // holder.
            Object tag = convertView.getTag();
            if (tag instanceof PhotoViewBase) {
                viewHolder = (PhotoViewBase) tag;
            }
        }
        if (viewHolder == null || viewHolder.photoView == null) {
            ScreenshotLog.error("PreviewActivity", "getView, viewHolder.hwPhotoView is null");
            return convertView;
        }
        if (position >= 0 && position < activity.preBitmaps.size()) {
            // The position is passed along with the bitmap to showBitmap.
            viewHolder.photoView.showBitmap((Bitmap) activity.preBitmaps.get(position), position);
            return convertView;
        }
        ScreenshotLog.error("PreviewActivity", "getView, position is not excepted");
        return convertView;
    }
}
