/*
 * Persists two JSON lists in a private shared-preferences file: recorded events under one key and
 * queued report strings under another. It also keeps the time the oldest queued report was stored,
 * and free-form string settings. Every list change reads the whole list, edits it in memory and
 * writes it back with apply. The methods are synchronized so that read-modify-write steps on one
 * instance cannot interleave. Reports are queued with addConnection and later removed either by
 * value or from the front.
 */
package ly.count.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the recorded events and the reports waiting for upload in shared preferences, as JSON.
 */
public class CountlyStore {

    private static final String PREFERENCES = "COUNTLY_STORE";
    private static final String EVENTS = "EVENTS";
    private static final String CONNECTIONS = "CONNECTIONS";
    private static final String FIRST_CONNECTION_TIME = "FIRST_CONNECTION_TIME";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CountlyStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The reports waiting for upload, oldest first. */
    synchronized String[] connections() {
        List<String> connections = connectionList();
        return connections.toArray(new String[connections.size()]);
    }

    /** Removes an uploaded report. */
    synchronized void removeConnection(String connection) {
        List<String> connections = connectionList();
        // The list is written back only when the report was found. remove drops only the first
        // equal string, so a duplicated report stays queued once.
        if (connections.remove(connection)) {
            saveConnections(connections);
        }
    }

    synchronized void addConnection(String connection) {
        // Null or empty reports are dropped without touching the queue.
        if (connection == null || connection.length() == 0) {
            return;
        }
        List<String> connections = connectionList();
        // The first-connection time is stamped only when the queue was empty, so it marks when the
        // current oldest report arrived.
        if (connections.isEmpty()) {
            preferences.edit().putLong(FIRST_CONNECTION_TIME, Countly.currentTimestampMs()).apply();
        }
        connections.add(connection);
        saveConnections(connections);
    }

    synchronized int getConnectionCount() {
        return connectionList().size();
    }

    synchronized boolean isEmptyConnections() {
        return connectionList().isEmpty();
    }

    synchronized void removeFirstConnection() {
        List<String> connections = connectionList();
        if (!connections.isEmpty()) {
            connections.remove(0);
            // Dropping the head restamps the first-connection time with the current time, not with
            // the next report's own arrival time.
            preferences.edit().putLong(FIRST_CONNECTION_TIME, Countly.currentTimestampMs()).apply();
            saveConnections(connections);
        }
    }

    /** When the oldest waiting report was stored, in milliseconds. */
    synchronized long getFirstConnection() {
        // Returns 0 when no report has ever been queued.
        return preferences.getLong(FIRST_CONNECTION_TIME, 0);
    }

    /** No location is recorded. */
    String getLocation() {
        return null;
    }

    /** Stores an event. */
    synchronized void addEvent(String key, Map<String, String> segmentation, long timestamp) {
        EventEntity event = new EventEntity(key);
        event.eventTime = timestamp;
        // The user id is read at recording time, so a later sign-in does not change events already
        // stored.
        event.userId = UserData.userId;
        event.details = segmentation;
        List<EventEntity> events = eventsList();
        events.add(event);
        preferences.edit().putString(EVENTS, gson.toJson(events)).apply();
    }

    /** The stored events, oldest first. */
    public synchronized List<EventEntity> eventsList() {
        // A missing key parses as an empty list, and a null result from Gson is also replaced by
        // an empty list, so callers can always add to it.
        List<EventEntity> events = gson.fromJson(preferences.getString(EVENTS, "[]"),
                new TypeToken<List<EventEntity>>() {}.getType());
        return events == null ? new ArrayList<EventEntity>() : events;
    }

    /** Removes the given events. */
    synchronized void removeEvents(List<EventEntity> sent) {
        List<EventEntity> events = eventsList();
        // removeAll relies on EventEntity's equals to match the sent events against the freshly
        // parsed ones.
        events.removeAll(sent);
        preferences.edit().putString(EVENTS, gson.toJson(events)).apply();
    }

    synchronized String getPreference(String key) {
        return preferences.getString(key, null);
    }

    synchronized void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private List<String> connectionList() {
        List<String> connections = gson.fromJson(preferences.getString(CONNECTIONS, "[]"),
                new TypeToken<List<String>>() {}.getType());
        return connections == null ? new ArrayList<String>() : connections;
    }

    private void saveConnections(List<String> connections) {
        preferences.edit().putString(CONNECTIONS, gson.toJson(connections)).apply();
    }
}
