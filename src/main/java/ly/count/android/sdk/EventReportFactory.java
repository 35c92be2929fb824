/*
 * Builds the JSON and query-string payloads that are queued for upload. Each builder starts from
 * the BaseReportInfo serialised by a lazily created shared Gson, and returns null when a required
 * argument is null. attachEvents adds a caller's event list. Each of the other JSON builders
 * carries a single-element "events" array holding one EventEntity, whose name and details mark the
 * report kind: device registration, app stop, session update, crash or referrer. buildVerifyUrl
 * instead produces a param_method=verify string, which OkHttpProcessor recognises by its prefix
 * and sends with a request_time appended.
 */
package ly.count.android.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

public class EventReportFactory {
    private static Gson gson;

    static JsonObject attachEvents(BaseReportInfo info, List<EventEntity> entities) {
        if (info == null) {
            return null;
        }
        // Report fields come from Gson's serialisation of info, with the entities list added under
        // "events"; an empty list gives "events":[], and a null list makes getAsJsonArray throw.
        JsonObject rjo = getGson().toJsonTree(info).getAsJsonObject();
        JsonArray ja = getGson().toJsonTree(entities).getAsJsonArray();
        rjo.add("events", ja);
        return rjo;
    }

    static String buildVerifyUrl(BaseReportInfo info, int event_cnt, long curTime) {
        if (info == null) {
            return null;
        }
    	// verify_code is the MD5 of deviceId, endTime and appKey joined by "$$"; for id d1, end
    	// time 100 and key k, the hashed text is "d1$$100$$k".
    	String url = "param_method=" + "verify" + "&device_id=" + info.deviceId + "&client_id=" + info.appKey + "&start_time=" + curTime +
                "&end_time=" + info.endTime + "&sum=" + event_cnt +
                "&verify_code=" + MD5Util.md5(info.deviceId + "$$" + info.endTime + "$$" + info.appKey);
    	
        return url;
    }

    static JsonObject deviceRegisterReport(BaseReportInfo info, JsonObject deviceInfo) {
        if (info == null || deviceInfo == null) {
            return null;
        }
        JsonObject report = toJsonObject(info);
        JsonArray jsonArray = new JsonArray();
        EventEntity entities = new EventEntity("device_register");
        // Overwrites the constructor's timestamp with a fresh reading; each builder below repeats
        // this step.
        entities.eventTime = Countly.currentTimestampMs();
        // The device fields become the details map, and begin_session=1 is added to mark the
        // session start.
        entities.details = EventEntity.toStringMap(deviceInfo);
        entities.details.put("begin_session", "1");
        jsonArray.add(getGson().toJsonTree(entities).getAsJsonObject());
        report.add("events", jsonArray);
        return report;
    }

    static JsonObject appStopReport(BaseReportInfo info, int duration) {
        if (info == null) {
            return null;
        }
        JsonObject report = toJsonObject(info);
        JsonArray jsonArray = new JsonArray();
        EventEntity entities = new EventEntity("app_stop");
        entities.eventTime = Countly.currentTimestampMs();
        entities.details = new HashMap<String, String>();
        // session_time is sent only for a positive duration, so a zero duration leaves just
        // end_session=1.
        if (duration > 0) {
            entities.details.put("session_time", String.valueOf(duration));
        }
        entities.details.put("end_session", "1");
        jsonArray.add(getGson().toJsonTree(entities).getAsJsonObject());
        report.add("events", jsonArray);
        return report;
    }

    static JsonObject sessionUpdateReport(BaseReportInfo info, int duration, String location) {
        if (info == null) {
            return null;
        }
        JsonObject report = toJsonObject(info);
        JsonArray jsonArray = new JsonArray();
        EventEntity entities = new EventEntity("session_update");
        entities.eventTime = Countly.currentTimestampMs();
        entities.details = new HashMap<String, String>();
        // Unlike appStopReport, the duration is always sent, even when it is zero, and location is
        // put exactly as given.
        entities.details.put("session_time", String.valueOf(duration));
        entities.details.put("location", location);
        jsonArray.add(getGson().toJsonTree(entities).getAsJsonObject());
        report.add("events", jsonArray);
        return report;
    }

    static JsonObject crashReport(BaseReportInfo info, JsonObject crashInfo) {
        if (info == null || crashInfo == null) {
            return null;
        }
        JsonObject report = toJsonObject(info);
        JsonArray jsonArray = new JsonArray();
        EventEntity entities = new EventEntity("crash");
        entities.eventTime = Countly.currentTimestampMs();
        // Crash details come straight from crashInfo through toStringMap, so its values must be
        // primitives.
        entities.details = EventEntity.toStringMap(crashInfo);
        jsonArray.add(getGson().toJsonTree(entities).getAsJsonObject());
        report.add("events", jsonArray);
        return report;
    }

    static JsonObject referrerReport(BaseReportInfo info, String referrer) {
        if (info == null || referrer == null) {
            return null;
        }
        JsonObject report = toJsonObject(info);
        JsonArray jsonArray = new JsonArray();
        EventEntity entities = new EventEntity("referrer");
        entities.eventTime = Countly.currentTimestampMs();
        entities.details = new HashMap<String, String>();
        entities.details.put("referrer", referrer);
        jsonArray.add(getGson().toJsonTree(entities).getAsJsonObject());
        report.add("events", jsonArray);
        return report;
    }

    private static JsonObject toJsonObject(BaseReportInfo info) {
        return getGson().toJsonTree(info).getAsJsonObject();
    }

    /**
     * Created on first use and then reused by every builder.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
