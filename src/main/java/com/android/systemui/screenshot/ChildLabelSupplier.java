package com.android.systemui.screenshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes AnimatorParams from a parcel (the editor intent's "AnimatorParams" extra).
 */
class ChildLabelSupplier implements Parcelable.Creator<AnimatorParams> {
    @Override
    public AnimatorParams createFromParcel(Parcel in) {
        return new AnimatorParams(in);
    }

    @Override
    public AnimatorParams[] newArray(int size) {
        return new AnimatorParams[size];
    }
}
