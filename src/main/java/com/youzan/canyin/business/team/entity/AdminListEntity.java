/*
 * Holds one admin row that Gson parses and that can be passed between Android components as a
 * Parcelable. Equality and hash code depend on adminId alone, so two rows with the same id count
 * as one in sets and list lookups even when their other fields differ.
 */
package com.youzan.canyin.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdminListEntity implements Parcelable {
    @SerializedName("account")
    public String account;
    @SerializedName("adminId")
    public String adminId;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("level")
    public int level;
    /**
     * Has no SerializedName annotation, so by default Gson uses the field name itself as the key;
     * the parcel carries it like the other fields.
     */
    public String extraInfo;
    @SerializedName("nickName")
    public String nickName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.adminId);
        dest.writeString(this.avatar);
        dest.writeInt(this.level);
        dest.writeString(this.extraInfo);
        dest.writeString(this.nickName);
    }

    public AdminListEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method without the other would shift every later value.
     */
    protected AdminListEntity(Parcel in) {
        this.account = in.readString();
        this.adminId = in.readString();
        this.avatar = in.readString();
        this.level = in.readInt();
        this.extraInfo = in.readString();
        this.nickName = in.readString();
    }

    public static final Parcelable.Creator<AdminListEntity> CREATOR = new Parcelable.Creator<AdminListEntity>() {
        @Override
        public AdminListEntity createFromParcel(Parcel source) {
            return new AdminListEntity(source);
        }

        @Override
        public AdminListEntity[] newArray(int size) {
            return new AdminListEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdminListEntity that = (AdminListEntity) o;
        return adminId.equals(that.adminId);
    }

    @Override
    public int hashCode() {
        return adminId.hashCode();
    }
}
