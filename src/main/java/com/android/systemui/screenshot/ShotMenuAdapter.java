/*
 * Supplies the rows of the screenshot type menu from the dialog's mScreenShotItems, a list of
 * Integer codes: 0 is the full-screen row without a divider, 1 the partial row and 2 the scroll
 * row. getView inflates a row only when no view is passed in, caches its title, image and divider
 * in an ItemViewHolder tag, and rebinds them on every call; with a large font the title gets extra
 * vertical margins.
 */
package com.android.systemui.screenshot;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;

class ShotMenuAdapter extends BaseAdapter {
    final ShotSelectDialog dialog;

    ShotMenuAdapter(ShotSelectDialog shotSelectDialog, BindTimeoutRunnable timeoutRunnable) {
        this.dialog = shotSelectDialog;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty, and getItem and getView build their bounds checks on
        // this count.
        return this.dialog.mScreenShotItems == null ? 0 : this.dialog.mScreenShotItems.size();
    }

    @Override
    public Object getItem(int i) {
        if (this.dialog.mScreenShotItems == null || i < 0 || i >= getCount()) {
            return null;
        }
        return this.dialog.mScreenShotItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int itemType;
        if (i < 0 || i >= getCount()) {
            // An out-of-range position returns the given view unchanged, which may be null.
            return view;
        }
        if (view == null) {
            // Inflated without a parent, so attributes of the layout root that need a parent, such
            // as its layout size, are not applied here.
            view = LayoutInflater.from(this.dialog.mContext).inflate(R.layout.shot_select_dialog_item, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(this, null);
            view.setTag(itemViewHolder);
            itemViewHolder.title = (TextView) view.findViewById(R.id.item_title);
            itemViewHolder.image = (ImageView) view.findViewById(R.id.item_image);
            itemViewHolder.divider = view.findViewById(R.id.item_divider);
        }
        Resources resources = this.dialog.mContext.getResources();
        if (resources == null || !(view.getTag() instanceof ItemViewHolder) || this.dialog.mScreenShotItems == null) {
            return view;
        }
        // Each item must be an Integer; any other type throws ClassCastException at this cast.
        itemType = ((Integer) this.dialog.mScreenShotItems.get(i)).intValue();
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (this.dialog.mIsLargeFont && (holder.title.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            // Margins are 16 dp, or 20 dp when the font scale is clamped; at a density of 3 that
            // is 48 or 60 px, top and bottom.
            int marginDp = 16;
            if (this.dialog.mIsFontScaleClamped) {
                marginDp = 20;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) marginDp, this.dialog.getResources().getDisplayMetrics());
            layoutParams.topMargin = marginPx;
            layoutParams.bottomMargin = marginPx;
            holder.title.setLayoutParams(layoutParams);
        }
        if (itemType == 0) {
            holder.title.setText(resources.getString(R.string.screenshot_widget_name));
            holder.image.setImageResource(R.drawable.ic_fullscreen_screenshot);
            // Only the full-screen row hides its divider.
            holder.divider.setVisibility(View.GONE);
        } else if (itemType != 1) {
            if (itemType == 2) {
                holder.title.setText(resources.getString(R.string.scroll_screenshot));
                holder.image.setImageResource(R.drawable.ic_scrollshot);
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        } else {
            holder.title.setText(resources.getString(R.string.partial_screenshot));
            holder.image.setImageResource(R.drawable.ic_partial_screenshot);
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
