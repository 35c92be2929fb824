/*
 * Stand-in for the Weipos services' parameter map (a vendor SDK type that no registry serves): a
 * map of strings that crosses processes as a Parcelable.
 */
package cn.shellinfo.wall.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParamMap extends HashMap<String, String> implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (Map.Entry<String, String> e : entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamMap> CREATOR = new Creator<ParamMap>() {
        @Override
        public ParamMap createFromParcel(Parcel in) {
            ParamMap map = new ParamMap();
            for (int n = in.readInt(); n > 0; n--) {
                map.put(in.readString(), in.readString());
            }
            return map;
        }

        @Override
        public ParamMap[] newArray(int size) {
            return new ParamMap[size];
        }
    };
}
