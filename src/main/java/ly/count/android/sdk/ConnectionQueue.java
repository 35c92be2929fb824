/*
 * Turns Countly session, user, crash and event reports into JSON strings, queues them in a
 * CountlyStore, and starts background uploads. Context, app key, store, server URL and device id
 * must all be set before any send method runs. Each send method calls checkConfig, and, unless it
 * has nothing to report, builds a BaseReportInfo header, adds one JSON entry to the store and
 * calls processQueue. processQueue caps the local backlog and submits an OkHttpProcessor to a
 * single-thread executor when entries are waiting and no earlier upload is still running.
 */
package ly.count.android.sdk;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ConnectionQueue {

    private String appKey;
    private String serverUrl;
    private CountlyStore store;
    private DeviceId deviceId;
    private Context context;
    /**
     * Built in setServerUrl from Countly.publicKeys, and null when no keys were set at that time.
     */
    private SSLContext sslContext;
    /**
     * Created lazily by ensureExecutor; its single thread runs upload tasks one after another.
     */
    private ExecutorService executor;
    /**
     * The last submitted upload; processQueue checks it so that a new task starts only once this
     * one is done.
     */
    private Future<?> future;

    String getAppKey() {
        return appKey;
    }

    void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    void setContext(final Context context) {
        this.context = context;
    }

    String getServerUrl() {
        return serverUrl;
    }

    /**
     * The SSL context is rebuilt here, so Countly.publicKeys must be set before the URL; changing
     * the keys later has no effect until this runs again.
     */
    void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
        if (Countly.publicKeys == null) {
            sslContext = null;
        } else {
            try {
                final TrustManager[] trustManagers = {new CertificateTrustManager(Countly.publicKeys)};
                // A TLS context whose only trust manager is a CertificateTrustManager over the
                // configured keys; any failure becomes an IllegalStateException.
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
            } catch (final Throwable e) {
                throw new IllegalStateException(e);
            }
        }
    }

    CountlyStore getStore() {
        return store;
    }

    void setStore(final CountlyStore store) {
        this.store = store;
    }

    DeviceId getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Throws IllegalStateException on the first missing setting, in this order: context, app key,
     * store, URL validity, then https when public keys exist. deviceId is not checked here, but
     * buildReportInfo calls deviceId.getId(), so a null deviceId throws there.
     */
    void checkConfig() {
        if (context == null) {
            throw new IllegalStateException("context has not been set");
        }
        if (appKey == null || appKey.length() == 0) {
            throw new IllegalStateException("app key has not been set");
        }
        if (store == null) {
            throw new IllegalStateException("countly store has not been set");
        }
        if (serverUrl == null || !Countly.isValidURL(serverUrl)) {
            throw new IllegalStateException("server URL is not valid");
        }
        if (Countly.publicKeys != null && !serverUrl.startsWith("https")) {
            throw new IllegalStateException("server must start with https once you specified public keys");
        }
    }

    /**
     * Queues a device-register report that carries DeviceInfo's device JSON.
     */
    void sendBeginSession() {
        checkConfig();
        BaseReportInfo baseReportInfo = buildReportInfo();
        JsonObject eventJsonObject = EventReportFactory.deviceRegisterReport(baseReportInfo, DeviceInfo.buildDeviceJson(context));
        store.addConnection(eventJsonObject.toString());
        processQueue();
    }

    void sendSessionUpdate(final int duration) {
        checkConfig();

        // A zero or negative duration adds nothing and skips processQueue; for example,
        // sendSessionUpdate(0) leaves the queue untouched after checkConfig.
        if (duration > 0) {
            BaseReportInfo baseReportInfo = buildReportInfo();
            // The update also includes the store's current location.
            JsonObject eventJsonObject = EventReportFactory.sessionUpdateReport(baseReportInfo, duration, getStore().getLocation());
            store.addConnection(eventJsonObject.toString());
            processQueue();
        }
    }

    /**
     * Unlike sendSessionUpdate, this queues an app-stop report even when duration is zero or
     * negative.
     */
    void sendEndSession(final int duration) {
        checkConfig();

        BaseReportInfo baseReportInfo = buildReportInfo();
        JsonObject eventJsonObject = EventReportFactory.appStopReport(baseReportInfo, duration);
        store.addConnection(eventJsonObject.toString());
        processQueue();
    }

    void sendUserData(String userdata) {
        checkConfig();

        // A null string is ignored, but an empty one is still queued.
        if (userdata != null) {
            BaseReportInfo baseReportInfo = buildReportInfo();
            JsonObject eventJsonObject = EventReportFactory.referrerReport(baseReportInfo, userdata);
            store.addConnection(eventJsonObject.toString());
            processQueue();
        }
    }

    void sendCrashReport(String error, boolean nonfatal) {
        checkConfig();
        BaseReportInfo baseReportInfo = buildReportInfo();
        // CrashDetails builds the crash data from the context, the error text and the nonfatal
        // flag.
        JsonObject reportFinalObject = EventReportFactory.crashReport(baseReportInfo, CrashDetails.getCrashData(context, error, nonfatal));
        store.addConnection(reportFinalObject.toString());
        processQueue();
    }

    void sendEvents(final List<EventEntity> events) {
        checkConfig();
        BaseReportInfo baseReportInfo = buildReportInfo();
        // All events go into one queued entry, and the list is passed on as given with no empty
        // check.
        JsonObject reportFinalObject = EventReportFactory.attachEvents(baseReportInfo, events);
        store.addConnection(reportFinalObject.toString());
        processQueue();
    }

    /**
     * processQueue calls this before each submit, so the executor is created for the first upload
     * and reused after that.
     */
    void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    void processQueue() {
        //check if we have reached max queue size locally
        final int storedEvents = store.getConnectionCount();

        // At 1000 or more stored entries, a report built by buildVerifyUrl from the current count
        // and the oldest entry is added, and then the oldest entry is removed. The count stays the
        // same: 1000 entries become 1001 and then 1000 again.
        if (storedEvents >= 1000) {
            //delete oldest events
            BaseReportInfo baseReportInfo = buildReportInfo();

            store.addConnection(EventReportFactory.buildVerifyUrl(baseReportInfo,
                    store.getConnectionCount(), store.getFirstConnection()));
            store.removeFirstConnection();
        }

        // If a previous task is still pending or running, nothing new is submitted, and the
        // entries stay in the store for a later processQueue call.
        if (!store.isEmptyConnections() && (future == null || future.isDone())) {
            ensureExecutor();
            // The task receives the URL, store, device id and SSL context as they are now, so
            // later setter calls don't reach a task already submitted.
            future = executor.submit(new OkHttpProcessor(serverUrl, store, deviceId, sslContext));
        }
    }

    /**
     * userId comes from UserData and channel from Countly when this runs, so each report carries
     * the values current at the time it is queued.
     */
    BaseReportInfo buildReportInfo() {
        BaseReportInfo baseReportInfo = new BaseReportInfo();
        baseReportInfo.appKey = appKey;
        baseReportInfo.appVersion = DeviceInfo.getAppVersion(context);
        // The device string is the manufacturer and model joined by one space.
        baseReportInfo.device = DeviceInfo.getManufacturer() + " " + DeviceInfo.getDeviceModel();
        baseReportInfo.deviceId = deviceId.getId();
        baseReportInfo.userId = UserData.userId;
        baseReportInfo.sdkVersion = "0.3.1";
        baseReportInfo.channel = Countly.getChannel();
        return baseReportInfo;
    }
}
