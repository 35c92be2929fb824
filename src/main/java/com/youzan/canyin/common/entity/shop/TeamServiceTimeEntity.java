/*
 * Holds a shop's service days and hours, which Gson parses from the weeks and times keys, and is
 * Parcelable so it can be passed between components. The static toPanzerServiceTimeEntity copies
 * it into a ServiceTimeEntity, using one helper for the day list and one for the hour list. Each
 * ServiceHour becomes a ServiceTimeEntity.ServiceHour with the same open and close times.
 */
package com.youzan.canyin.common.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TeamServiceTimeEntity implements Parcelable {
    @SerializedName("weeks")
    public List<String> days;

    @SerializedName("times")
    public List<ServiceHour> hours;


    @Override
    public int describeContents() {
        return 0;
    }

    public TeamServiceTimeEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList and writeTypedList keep a null list as null after the round trip. The
        // Parcel constructor reads the two lists back in this order.
        dest.writeStringList(this.days);
        dest.writeTypedList(this.hours);
    }

    protected TeamServiceTimeEntity(Parcel in) {
        this.days = in.createStringArrayList();
        this.hours = in.createTypedArrayList(ServiceHour.CREATOR);
    }

    public TeamServiceTimeEntity(List<String> days, List<ServiceHour> hours) {
        this.days = days;
        this.hours = hours;
    }

    public static final Creator<TeamServiceTimeEntity> CREATOR = new Creator<TeamServiceTimeEntity>() {
        public TeamServiceTimeEntity createFromParcel(Parcel source) {
            return new TeamServiceTimeEntity(source);
        }

        public TeamServiceTimeEntity[] newArray(int size) {
            return new TeamServiceTimeEntity[size];
        }
    };

    /**
     * Never returns null. A null argument yields a fresh ServiceTimeEntity whose fields keep the
     * values its own constructor gives them, and the same holds for each list that is null or
     * empty in the source.
     */
    public static ServiceTimeEntity toPanzerServiceTimeEntity(TeamServiceTimeEntity teamServiceTimeEntity) {
        ServiceTimeEntity serviceTimeEntity = new ServiceTimeEntity();
        if (teamServiceTimeEntity != null) {
            teamTimeDayToPanzer(serviceTimeEntity, teamServiceTimeEntity);
            teamTimeHoursToPanzer(serviceTimeEntity, teamServiceTimeEntity);
        }
        return serviceTimeEntity;
    }

    private static void teamTimeDayToPanzer(ServiceTimeEntity target, TeamServiceTimeEntity source) {
        if (source.days != null && source.days.size() != 0) {
            // A new list is built and filled, so later adds or removes on the source list do not
            // change the target's days.
            target.days = new ArrayList<>();
            target.days.addAll(source.days);
        }
    }

    private static void teamTimeHoursToPanzer(ServiceTimeEntity target, TeamServiceTimeEntity source) {
        if (source.hours != null && source.hours.size() != 0) {
            target.hours = new ArrayList<>();
            for (int i = 0; i < source.hours.size(); i++) {
                // Each hour becomes a new ServiceTimeEntity.ServiceHour with the same open and
                // close strings. For example, two source entries yield a two-element target list
                // in the same order.
                target.hours.add(new ServiceTimeEntity.ServiceHour(source.hours.get(i).openTime, source.hours.get(i).closeTime));
            }
        }
    }

    @Keep
    public static class ServiceHour implements Parcelable {
        /**
         * The JSON keys startTime and endTime fill openTime and closeTime, the two fields the
         * conversion above copies.
         */
        @SerializedName("startTime")
        public String openTime;

        @SerializedName("endTime")
        public String closeTime;

        @Override
        public int describeContents() {
            return 0;
        }

        public ServiceHour() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.openTime);
            dest.writeString(this.closeTime);
        }

        public ServiceHour(String openTime, String closeTime) {
            this.openTime = openTime;
            this.closeTime = closeTime;
        }

        protected ServiceHour(Parcel in) {
            this.openTime = in.readString();
            this.closeTime = in.readString();
        }

        public static final Creator<ServiceHour> CREATOR = new Creator<ServiceHour>() {
            public ServiceHour createFromParcel(Parcel source) {
                return new ServiceHour(source);
            }

            public ServiceHour[] newArray(int size) {
                return new ServiceHour[size];
            }
        };
    }
}
