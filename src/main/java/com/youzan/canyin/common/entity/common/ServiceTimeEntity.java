/*
 * Store opening schedule: a list of day strings and a list of open–close hour ranges, filled by
 * Gson and passed as a Parcelable. The outer parcel writes the day list and then the typed
 * ServiceHour list. Each ServiceHour writes its open time and then its close time, and the readers
 * follow the same order. ServiceHour.checkValid reports whether a range closes strictly after it
 * opens within a single day.
 */
package com.youzan.canyin.common.entity.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.List;

@Keep
public class ServiceTimeEntity implements Parcelable{
    @SerializedName("days")
    public List<String> days;
    @SerializedName("hours")
    public List<ServiceHour> hours;

    public ServiceTimeEntity() {}

    public ServiceTimeEntity(List<String> days, List<ServiceHour> hours) {
        this.days = days;
        this.hours = hours;
    }

    protected ServiceTimeEntity(Parcel in) {
        // createTypedArrayList needs ServiceHour.CREATOR to rebuild each entry that writeTypedList
        // wrote. A list written as null on either line reads back as null.
        days = in.createStringArrayList();
        hours = in.createTypedArrayList(ServiceHour.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(days);
        dest.writeTypedList(hours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceTimeEntity> CREATOR = new Creator<ServiceTimeEntity>() {
        @Override
        public ServiceTimeEntity createFromParcel(Parcel in) {
            return new ServiceTimeEntity(in);
        }

        @Override
        public ServiceTimeEntity[] newArray(int size) {
            return new ServiceTimeEntity[size];
        }
    };

    @Keep
    public static class ServiceHour implements Parcelable {
        @SerializedName("startTime")
        public String openTime;
        @SerializedName("endTime")
        public String closeTime;

        public ServiceHour() {}

        public ServiceHour(String openTime, String closeTime) {
            this.openTime = openTime;
            this.closeTime = closeTime;
        }

        protected ServiceHour(Parcel in) {
            openTime = in.readString();
            closeTime = in.readString();
        }

        public static final Creator<ServiceHour> CREATOR = new Creator<ServiceHour>() {
            @Override
            public ServiceHour createFromParcel(Parcel in) {
                return new ServiceHour(in);
            }

            @Override
            public ServiceHour[] newArray(int size) {
                return new ServiceHour[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openTime);
            dest.writeString(closeTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Expects both times as "hour:minute". Times that StringUtil.isEmpty rejects give false. A
         * time with no colon throws ArrayIndexOutOfBoundsException, and a part that is not a
         * number throws NumberFormatException.
         */
        public boolean checkValid() {
            if (StringUtil.isEmpty(openTime) || StringUtil.isEmpty(closeTime)) {
                return false;
            }
            int openHour = Integer.parseInt(openTime.split(":")[0]);
            int openMinute = Integer.parseInt(openTime.split(":")[1]);
            int closeHour = Integer.parseInt(closeTime.split(":")[0]);
            int closeMinute = Integer.parseInt(closeTime.split(":")[1]);

            // True only when close is later than open. "09:00" to "21:30" is true. "10:30" to
            // "10:30" is false because equal times count as invalid. "22:00" to "02:00" is false
            // because a range past midnight is not recognised.
            return ((closeHour < openHour) || (openHour == closeHour && closeMinute <= openMinute)) ?
                    false : true;
        }
    }
}
