/*
 * Holds one analytics event for Gson serialisation under the snake_case keys given by the
 * annotations, stamping its creation time in milliseconds. Equality ignores userId, and
 * toStringMap turns a flat JsonObject into the String map used for details.
 */
package ly.count.android.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class are sent to the server.
 */
public final class EventEntity {
    @SerializedName("event")
    public String eventName;
    @SerializedName("event_time")
    public long eventTime;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("details")
    public Map<String, String> details;

    /**
     * Constructs new entity
     * @param eventName the name of the event
     */
    public EventEntity(String eventName) {
        this.eventName = eventName;
        this.eventTime = Countly.currentTimestampMs();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof EventEntity) {
            EventEntity that = (EventEntity)o;
            return (eventName == null ? that.eventName == null : eventName.equals(that.eventName))
                    && (eventTime == that.eventTime)
                    && (details == null ? that.details == null : details.equals(that.details));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = eventName != null ? eventName.hashCode() : 1;
        hashCode ^= details != null ? details.hashCode() : 1;
        // equals compares exact milliseconds while the hash uses whole seconds, so equal events
        // always share a hash; times 1500 and 1999 both give grain 1, and a zero grain (times
        // under 1000) is replaced by 1.
        long grain = eventTime / 1000;
        hashCode ^= (int)grain != 0 ? (int)grain : 1;
        return hashCode;
    }

    static Map<String, String> toStringMap(JsonObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        // A null or JSON-null input yields an empty mutable map rather than null, so callers can
        // put into the result.
        if (jsonObject != null && !jsonObject.isJsonNull()) {
            for (Map.Entry<String, JsonElement> entry: jsonObject.entrySet()) {
                // Each value goes through getAsString, so primitive values become their text,
                // while a nested object value throws.
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }
}
