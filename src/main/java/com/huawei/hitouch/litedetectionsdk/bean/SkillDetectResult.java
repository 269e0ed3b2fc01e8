/*
 * Carries a detection outcome, made of a success flag, a label and an array of SkillInfo, through
 * a Parcel. The constructor reads in the order writeToParcel writes: label, success byte, then the
 * typed array. A null Parcel on either side is ignored, leaving the fields at their defaults or
 * writing nothing.
 */
package com.huawei.hitouch.litedetectionsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SkillDetectResult implements Parcelable {

    public static final Creator CREATOR = new SkillDetectResultCreator();

    private boolean success;
    private String label;
    private SkillInfo[] skillInfos;

    protected SkillDetectResult(Parcel in) {
        if (in == null) {
            return;
        }
        label = in.readString();
        success = in.readByte() != 0;
        skillInfos = (SkillInfo[]) in.createTypedArray(SkillInfo.CREATOR);
    }

    public String getLabel() {
        return label;
    }

    public boolean isSuccess() {
        return success;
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
        dest.writeString(label);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeTypedArray(skillInfos, flags);
    }
}
