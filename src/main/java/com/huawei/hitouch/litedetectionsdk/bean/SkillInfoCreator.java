/*
 * Rebuilds SkillInfo objects from a Parcel and allocates SkillInfo arrays; SkillDetectResult reads
 * its typed array through it via SkillInfo.CREATOR.
 */
package com.huawei.hitouch.litedetectionsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SkillInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new SkillInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new SkillInfo[size];
    }
}
