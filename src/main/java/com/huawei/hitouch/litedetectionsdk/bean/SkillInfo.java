/*
 * Parcels one piece of text with its bounding Rect. The constructor reads the text and then the
 * Rect, matching the order writeToParcel writes them; a null Parcel is ignored.
 */
package com.huawei.hitouch.litedetectionsdk.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class SkillInfo implements Parcelable {

    public static final Creator CREATOR = new SkillInfoCreator();

    private String text;
    private Rect bounds = new Rect();

    protected SkillInfo(Parcel in) {
        if (in == null) {
            return;
        }
        text = in.readString();
        // The empty Rect from the field initializer is replaced by whatever the parcel holds.
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeString(text);
        dest.writeParcelable(bounds, flags);
    }
}
