/*
 * Parcelable description of one share-target cell: a string resource for its title, a drawable
 * resource for its icon, and an optional text that overrides the title. The Parcel constructor
 * reads the three fields in the order writeToParcel writes them (title id, icon id, text), so both
 * must change together. getTypeName returns the fixed string "undefine".
 */
package com.youzan.canyin.common.share.hunterview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

public class HunterItem implements Parcelable {

    public static final Creator<HunterItem> CREATOR = new Creator<HunterItem>() {

        @Override
        public HunterItem createFromParcel(Parcel source) {
            return new HunterItem(source);
        }

        @Override
        public HunterItem[] newArray(int size) {
            return new HunterItem[size];
        }
    };
    @StringRes
    private int titleResId;
    @DrawableRes
    private int iconResId;
    /**
     * Private and assigned only when read from a Parcel, so it stays null for items built with the
     * public constructor.
     */
    private String text;

    public HunterItem(@StringRes int titleId, @DrawableRes int iconResId) {
        this.titleResId = titleId;
        this.iconResId = iconResId;
    }

    protected HunterItem(Parcel in) {
        titleResId = in.readInt();
        iconResId = in.readInt();
        text = in.readString();
    }

    /**
     * Returns text when it is non-empty, otherwise resolves titleResId, and returns an empty
     * string when context or its resources are null.
     */
    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(text)) {
            return this.text;
        }
        if (context != null && context.getResources() != null) {
            return context.getResources().getString(this.titleResId);
        }
        return "";
    }

    public int getIconRes() {
        return iconResId;
    }

    public String getTypeName() {
        return "undefine";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.titleResId);
        parcel.writeInt(this.iconResId);
        parcel.writeString(this.text);
    }
}
