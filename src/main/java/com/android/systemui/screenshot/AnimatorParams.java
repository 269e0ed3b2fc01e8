package com.android.systemui.screenshot;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description class AnimatorParams
 */
public class AnimatorParams implements Parcelable {
    private int duration;
    private Rect bounds;
    private boolean enabled;
    private String tag;

    /**
     * constructor without parameter
     */
    public AnimatorParams() {
    }

    /**
     * constructor with Parcel
     *
     * @param in In
     */
    protected AnimatorParams(Parcel in) {
        // Fields are read in the order writeToParcel writes them: bounds, tag, duration, enabled.
        // Changing one order without the other misreads every later field.
        bounds = in.readParcelable(Rect.class.getClassLoader());
        tag = in.readString();
        duration = in.readInt();
        enabled = in.readBoolean();
    }

    public int getDuration() {
        return duration;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The unmarshaller finds this field by the name CREATOR, so it must stay public and static.
     */
    public static final Parcelable.Creator CREATOR = new ChildLabelSupplier();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * set the duration
     *
     * @param duration duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * set the enabled
     *
     * @param enabled enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * set the bounds
     *
     * @param bounds bounds
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * set the tag
     *
     * @param tag tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matching the Parcel constructor. A null bounds reads back as null.
        dest.writeParcelable(bounds, flags);
        dest.writeString(tag);
        dest.writeInt(duration);
        dest.writeBoolean(enabled);
    }
}
