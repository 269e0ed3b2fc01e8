/*
 * Rebuilds SkillDetectResult objects from a Parcel and allocates arrays of them;
 * SkillDetectResult.CREATOR holds the instance.
 */
package com.huawei.hitouch.litedetectionsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SkillDetectResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new SkillDetectResult(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new SkillDetectResult[size];
    }
}
