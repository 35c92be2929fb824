package ly.count.android.sdk;

import java.util.List;
import java.util.Map;

/**
 * Internal class that handles the queue of events
 */
public class EventQueue {
    private final CountlyStore store;

    EventQueue(CountlyStore store) {
        this.store = store;
    }

    /**
     * Reads the full stored list just to count it.
     */
    int size() {
        return store.eventsList().size();
    }

    /**
     * Returns the stored events after passing the same list to store.removeEvents, in that order.
     */
    List<EventEntity> drainEvents() {
        List<EventEntity> eventList = store.eventsList();
        store.removeEvents(eventList);
        return eventList;
    }

    /**
     * Only key, segmentation and the current time are stored. count, sum and dur are accepted but
     * not kept.
     */
    void recordEvent(final String key, final Map<String, String> segmentation, final int count, final double sum, final double dur) {
        long timestamp = Countly.currentTimestampMs();
        Countly.currentHour();
        Countly.currentDayOfWeek();

        store.addEvent(key, segmentation, timestamp);
    }
}
