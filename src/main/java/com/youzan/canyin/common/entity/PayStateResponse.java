/*
 * Parcelable result of a payment-state query that pairs an order's status with the paying user's
 * nickname and avatar, so it can be passed between Android components. Each of the three classes
 * writes its fields in writeToParcel and reads them back in its Parcel constructor in the same
 * order, and that shared order is what lets CREATOR rebuild the object. The outer class hands its
 * two nested objects to writeParcelable and readParcelable, so their own CREATORs do the nested
 * work.
 */
package com.youzan.canyin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PayStateResponse implements Parcelable {
    public OrderStatus order;

    public User user;

    public PayStateResponse() {
    }

    /**
     * Reads order before user because writeToParcel writes them in that order. The class loaders
     * let the parcel find the nested classes, and a null field written by writeParcelable reads
     * back as null.
     */
    protected PayStateResponse(Parcel in) {
        order = in.readParcelable(OrderStatus.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PayStateResponse> CREATOR = new Parcelable.Creator<PayStateResponse>() {
        @Override
        public PayStateResponse createFromParcel(Parcel source) {
            return new PayStateResponse(source);
        }

        @Override
        public PayStateResponse[] newArray(int size) {
            return new PayStateResponse[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.order, flags);
        dest.writeParcelable(this.user, flags);
    }

    public interface Status {
    }

    /**
     * The parcel order is businessOrderId, status, invoice. The constructor and writeToParcel must
     * keep this order identical, or every later field is read from the wrong bytes.
     */
    @Keep
    public static class OrderStatus implements Parcelable {
        public int status;

        public String businessOrderId;

        public String invoice;

        public OrderStatus() {
        }

        protected OrderStatus(Parcel in) {
            businessOrderId = in.readString();
            status = in.readInt();
            invoice = in.readString();
        }

        public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {
            @Override
            public OrderStatus createFromParcel(Parcel in) {
                return new OrderStatus(in);
            }

            @Override
            public OrderStatus[] newArray(int size) {
                return new OrderStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.businessOrderId);
            dest.writeInt(this.status);
            dest.writeString(this.invoice);
        }
    }

    /**
     * Paying user's display name and avatar, parcelled as two strings with nickName first and
     * avatar second.
     */
    @Keep
    public static class User implements Parcelable {
        public String nickName;
        public String avatar;

        protected User(Parcel in) {
            nickName = in.readString();
            avatar = in.readString();
        }
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }
            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickName);
            dest.writeString(avatar);
        }
    }
}
