package com.youzan.canyin.core.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What {@link com.youzan.canyin.core.base.fragment.ZanFragmentHandler} tells the host activity
 * (extra "zan_fragment_spec"): the fragment to show and the window's size and touch-outside
 * behaviour; a size of 0 keeps the host's own.
 */
public class ZanFragmentSpec implements Parcelable {

    public String fragmentClassName;

    public boolean finishOnTouchOutside;

    public int width;

    public int height;

    public ZanFragmentSpec() {
    }

    /**
     * Fields are read in writeToParcel's order: class name, flag as a byte, width, height. Both
     * must change together.
     */
    protected ZanFragmentSpec(Parcel in) {
        fragmentClassName = in.readString();
        // The flag travels as a byte, written as 1 or 0. Any nonzero byte reads as true.
        finishOnTouchOutside = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fragmentClassName);
        dest.writeByte((byte) (finishOnTouchOutside ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZanFragmentSpec> CREATOR = new Creator<ZanFragmentSpec>() {
        @Override
        public ZanFragmentSpec createFromParcel(Parcel in) {
            return new ZanFragmentSpec(in);
        }

        @Override
        public ZanFragmentSpec[] newArray(int size) {
            return new ZanFragmentSpec[size];
        }
    };
}
