package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

/**
 * The tracking SDK's entry point. Events are kept in the local store; they are sent only when the
 * system property canyin.stats.url names a stats host (scheme, host and port; the path of the
 * given server URL is kept), in batches of EVENT_QUEUE_SIZE_THRESHOLD and when the last activity
 * stops.
 */
public class Countly {

    static final String STATS_HOST_SETTING = "canyin.stats.url";
    /**
     * recordEvent sends once this many events are queued (10 or more); onStop sends whatever is
     * left.
     */
    static final int EVENT_QUEUE_SIZE_THRESHOLD = 10;

    /**
     * Public keys the stats server's certificate must carry (Base64 of the encoded key); null
     * trusts the system's certificates.
     */
    public static String[] publicKeys;

    /**
     * Created eagerly; its connectionQueue outlives halt() and any later init.
     */
    private static final Countly instance = new Countly();

    private final ConnectionQueue connectionQueue = new ConnectionQueue();
    private EventQueue eventQueue;
    private boolean logging;
    private int activityCount;
    private long sessionStart;

    /** The instance. */
    public static Countly sharedInstance() {
        return instance;
    }

    /** Called from an activity's onCreate; this SDK has no push messages to handle there. */
    public static void onCreate(Activity activity) {
    }

    /** The install channel sent with each report; none is set. */
    static String getChannel() {
        return null;
    }

    /**
     * Checks syntax and a known protocol only; nothing is connected.
     */
    static boolean isValidURL(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /** Now, in milliseconds. */
    static long currentTimestampMs() {
        return System.currentTimeMillis();
    }

    /** The current hour of the day. */
    static int currentHour() {
        // Uses the device's default time zone and locale.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The current day of the week (1 = Sunday). */
    static int currentDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Initialises the SDK once: store, device id and the upload queue (without a server URL unless
     * the stats host is set).
     */
    public synchronized void init(Context context, String serverUrl, String appKey) {
        // eventQueue doubles as the "initialised" flag. A second init is ignored even with other
        // arguments; halt() clears the flag so init runs again.
        if (eventQueue != null) {
            return;
        }
        Context app = context.getApplicationContext();
        CountlyStore store = new CountlyStore(app);
        DeviceId deviceId = new DeviceId(DeviceId.Type.OPEN_UDID);
        deviceId.init(app, store, true);
        connectionQueue.setContext(app);
        connectionQueue.setAppKey(appKey);
        connectionQueue.setStore(store);
        connectionQueue.setDeviceId(deviceId);
        // Trailing slashes are stripped from the host, then the path of serverUrl is appended: a
        // host ending in "/" plus path "/i" gives a single slash before "i". With the property
        // unset or empty, no URL is set and nothing is sent.
        String host = System.getProperty(STATS_HOST_SETTING);
        try {
            connectionQueue.setServerUrl(host == null || host.isEmpty() ? null
                    : host.replaceAll("/+$", "") + new URL(serverUrl).getPath());
        } catch (MalformedURLException e) {
            // serverUrl is parsed only when a host is set; a null or malformed serverUrl then
            // fails here. eventQueue is still null at this point, so init can be retried.
            throw new IllegalArgumentException(e);
        }
        eventQueue = new EventQueue(store);
    }

    /** Turns logging on or off. */
    public void setLoggingEnabled(boolean logging) {
        this.logging = logging;
    }

    /** Whether logging is on. */
    public boolean isLoggingEnabled() {
        return logging;
    }

    /** Records an event (a view or a one-off) with no segmentation. */
    public void recordEvent(String key) {
        // Recorded with count 1.
        recordEvent(key, null, 1);
    }

    /** Records an event with its segmentation and count. */
    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
        checkInit();
        eventQueue.recordEvent(key, segmentation, count, 0, 0);
        // With no server URL, sendEvents does nothing, so the queue keeps growing past the
        // threshold.
        if (eventQueue.size() >= EVENT_QUEUE_SIZE_THRESHOLD) {
            sendEvents();
        }
    }

    /** An activity started; the first one begins a session. */
    public synchronized void onStart(Activity activity) {
        checkInit();
        // Post-increment: only the first started activity begins the session.
        if (activityCount++ == 0) {
            sessionStart = currentTimestampMs();
            if (connectionQueue.getServerUrl() != null) {
                connectionQueue.sendBeginSession();
            }
        }
    }

    /** An activity stopped; the last one sends the queued events and ends the session. */
    public synchronized void onStop() {
        checkInit();
        // The count never goes below zero, so an onStop with no matching onStart (e.g. after halt)
        // does nothing.
        if (activityCount > 0 && --activityCount == 0) {
            sendEvents();
            if (connectionQueue.getServerUrl() != null) {
                // Whole seconds, truncated: a 95,400 ms session sends 95.
                connectionQueue.sendEndSession((int) ((currentTimestampMs() - sessionStart) / 1000));
            }
        }
    }

    /** Sends the queued events now, when a stats host is set. */
    public synchronized void flushEvents() {
        checkInit();
        sendEvents();
    }

    /** Stops the SDK: the session is over and nothing more is recorded until it is initialised. */
    public synchronized void halt() {
        // Queued events are neither sent nor dropped from the store. Every call except init and
        // the logging switch then throws until init runs again.
        activityCount = 0;
        eventQueue = null;
    }

    private void sendEvents() {
        // Callers have already passed checkInit, so eventQueue is not null here.
        if (connectionQueue.getServerUrl() != null && eventQueue.size() > 0) {
            connectionQueue.sendEvents(eventQueue.drainEvents());
        }
    }

    private void checkInit() {
        if (eventQueue == null) {
            throw new IllegalStateException("Countly is not initialised");
        }
    }
}
