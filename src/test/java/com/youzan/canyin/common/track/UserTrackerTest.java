/*
 * Tests that tracked events are queued on the device and uploaded to a stats host, using a local
 * HTTP server on a free port. The server gunzips each request body, records "path body" in uploads
 * and replies with the status held in answer. A test sets the canyin.stats.url property to that
 * server before startTracking, then polls uploads with awaitUploads. The stop method shuts the
 * tracker down, clears the property and stops the server, so each test starts from the same state.
 */
package com.youzan.canyin.common.track;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.youzan.canyin.business.team.ui.TeamCreateSuccessActivity;
import com.youzan.eason.Eason;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import ly.count.android.sdk.CountlyStore;
import ly.count.android.sdk.EventEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UserTrackerTest {
    /**
     * Robolectric's application; tests read the on-device event queue through it with
     * CountlyStore.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer stats;
    /**
     * A copy-on-write list, because the server's handler thread adds to it while the test thread
     * reads its size and entries.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the handler thread sees a status the test changes midway, as the refused-batch
     * test does when it switches 500 to 200.
     */
    private volatile int answer = 200;

    @Before
    public void startStatsHost() throws Exception {
        // Port 0 lets the system pick a free port; tests read it back with getAddress().getPort()
        // to build the stats URL.
        stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stats.createContext("/", exchange -> {
            // Every request body is read as gzip; a body that isn't gzip throws here and adds
            // nothing to uploads.
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = body.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                // Entries look like "/app/active param_method=add&data=...", the prefix the
                // full-batch test checks.
                uploads.add(exchange.getRequestURI().getPath() + " " + text.toString("UTF-8"));
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        stats.start();
    }

    @After
    public void stop() {
        // The tracker is shut down and the property cleared before the server stops, so the next
        // test's startTracking sees no stats host unless it sets one.
        Eason.shutdown();
        System.clearProperty("canyin.stats.url");
        stats.stop(0);
    }

    /** With no stats host set, a tracked event stays queued on the device with its label. */
    @Test
    public void aTrackedEventIsQueuedWithItsLabel() throws Exception {
        startTracking();
        // Ten events, all of which the assertions below expect to find still queued, since no host
        // is set.
        for (int i = 0; i < 10; i++) {
            UserTracker.getInstance().trackEvent("statistics.trade.click7day", "7day");
        }

        List<EventEntity> queued = new CountlyStore(context).eventsList();
        assertEquals(10, queued.size());
        assertEquals("statistics.trade.click7day", queued.get(0).eventName);
        assertEquals("7day", queued.get(0).details.get("label"));
        // Gives any background upload time to arrive before the test checks that none did.
        Thread.sleep(200);
        assertTrue(uploads.isEmpty());
    }

    /** With the stats host set, a full batch is sent there and leaves the queue. */
    @Test
    public void aFullBatchReachesTheStatsHost() throws Exception {
        // Set before startTracking, so the restarted tracker sees this host.
        System.setProperty("canyin.stats.url", "http://127.0.0.1:" + stats.getAddress().getPort());
        startTracking();
        trackBatch("order");
        awaitUploads(1);
        String upload = uploads.get(0);
        assertTrue(upload, upload.startsWith("/app/active param_method=add&data="));
        // order9 is the tenth label, so all ten events of the batch went out in this one upload.
        assertTrue(upload, upload.contains("\"label\":\"order9\""));
        assertTrue(new CountlyStore(context).eventsList().isEmpty());
    }

    /** A batch the stats host refuses is kept for a later run, not sent again at once. */
    @Test
    public void aRefusedBatchIsKeptForALaterRun() throws Exception {
        // The host refuses the first batch with status 500.
        answer = 500;
        System.setProperty("canyin.stats.url", "http://127.0.0.1:" + stats.getAddress().getPort());
        startTracking();
        trackBatch("order");
        awaitUploads(1);
        // Half a second with still one upload shows the refused batch was not sent again at once.
        Thread.sleep(500);
        assertEquals(1, uploads.size());

        answer = 200;
        // A second full batch makes the tracker send again; that upload carrying order9 shows the
        // refused events were kept and sent with the later ones.
        trackBatch("later");
        awaitUploads(2);
        assertTrue(uploads.get(1), uploads.get(1).contains("\"label\":\"order9\""));
    }

    /** Events short of a batch are sent when the app's last screen stops, after it was left and shown again. */
    @Test
    public void queuedEventsAreSentWhenTheLastScreenStops() throws Exception {
        System.setProperty("canyin.stats.url", "http://127.0.0.1:" + stats.getAddress().getPort());
        startTracking();
        UserTracker.getInstance().trackEvent("orders.print", "single");
        // Runs the screen through create, start and resume, then pause, resume, pause and finally
        // stop; only the second upload is checked for the single queued event.
        Robolectric.buildActivity(TeamCreateSuccessActivity.class).setup().pause().resume().pause().stop();
        awaitUploads(2);
        assertTrue(uploads.get(1), uploads.get(1).contains("\"label\":\"single\""));
    }

    /** A full batch of ten events, which the tracker then sends. */
    private void trackBatch(String label) {
        for (int i = 0; i < 10; i++) {
            UserTracker.getInstance().trackEvent("orders.print", label + i);
        }
    }

    private void awaitUploads(int count) throws InterruptedException {
        // Polls every 5 ms for up to ten seconds, then fails with how many uploads arrived out of
        // how many were expected.
        long end = System.currentTimeMillis() + 10000;
        while (uploads.size() < count) {
            if (System.currentTimeMillis() > end) {
                fail("the stats host got " + uploads.size() + " of " + count + " uploads");
            }
            Thread.sleep(5);
        }
    }

    /** As the app starts its tracking (again, after the Application's start without these settings). */
    private void startTracking() {
        // Shutdown before init lets tracking start again and pick up the property as it is now
        // set.
        Eason.shutdown();
        Eason.initLocalTrack(context);
        Eason.initTalkingDataTrack(context, "talkingdata-app-id", "test");
    }
}
