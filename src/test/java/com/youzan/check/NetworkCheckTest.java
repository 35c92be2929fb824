/*
 * Walks through the network diagnosis screens in order against the server that StandInTest starts,
 * and asserts on the log. diagnose clicks start on YzCheckActivity, builds BeginCheckActivity from
 * the intent that the click started, and waits until the log button exists. It then builds
 * CheckResultActivity from the next started intent and checks that copying puts the shown log on
 * the clipboard. The three tests cover a reachable server, a port where nothing listens, and no
 * active network.
 */
package com.youzan.check;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.youzan.canyin.common.remote.ApiHostSetting;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network diagnosis (YzCheckActivity, then BeginCheckActivity, then CheckResultActivity) checks
 * the app's API hosts from this machine, where canyin.api.url points them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest extends StandInTest {

    /** Runs the diagnosis to its end and returns the log that the result screen shows. */
    private String diagnose() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        YzCheckActivity check = Robolectric.buildActivity(YzCheckActivity.class).setup().get();
        check.findViewById(R.id.network_check_start).performClick();
        // The start click has to start the next screen and finish this one. Its intent is reused
        // to build BeginCheckActivity, so any extras it carries reach that screen.
        Intent toBegin = shadowOf(check).getNextStartedActivity();
        assertTrue(check.isFinishing());
        BeginCheckActivity begin = Robolectric.buildActivity(BeginCheckActivity.class, toBegin).setup().get();
        // The log button only appears once the checks are done. await idles the main looper
        // between polls so that the results posted back are delivered.
        await(() -> begin.findViewById(R.id.network_check_look_up_log) != null);
        begin.findViewById(R.id.network_check_look_up_log).performClick();
        CheckResultActivity result = Robolectric.buildActivity(CheckResultActivity.class,
                shadowOf(begin).getNextStartedActivity()).setup().get();
        String log = ((TextView) result.findViewById(R.id.network_check_log)).getText().toString();

        // The copied text must equal the shown log exactly, so a difference fails every test that
        // calls diagnose.
        shadowOf(result).clickMenuItem(R.id.action_copy_log);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        return log;
    }

    @Test
    public void diagnosisChecksTheApiHostsAtTheStandIn() {
        String target = server.url().replaceFirst("^http://", "");
        String log = diagnose();
        // Each of the three hosts must appear together with the canyin.api.url target, since the
        // property sends all of them to the test server.
        for (String host : new String[]{"carmen.shop.example", "open.shop.example", "uic.account.example"}) {
            assertTrue(log, log.contains("诊断域名 " + host + "（canyin.api.url: " + target + "）"));
        }
        assertTrue(log, log.contains("当前是否联网:\t已联网"));
        assertTrue(log, log.contains("TCP连接成功 3/3"));
        assertTrue(log, log.contains("HTTP请求 " + server.url() + "/:\t200"));
        assertTrue(log, log.contains("开始ping...") && log.contains("开始traceroute..."));
        // A non-empty call list shows that the HTTP check really reached the test server.
        assertFalse(server.calls.isEmpty());
    }

    @Test
    public void aHostWhereNothingListensFails() throws IOException {
        // Binding to port 0 takes a free port, and closing the socket at once leaves that port
        // with nothing listening.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // This replaces the URL that StandInTest's @Before set. The assertions below show that the
        // diagnosis picks up the later value.
        System.setProperty(ApiHostSetting.PROPERTY, "http://127.0.0.1:" + closed);
        String log = diagnose();
        assertTrue(log, log.contains("TCP连接失败"));
        assertFalse(log, log.contains("TCP连接成功"));
        // A failed request is logged with the exception's class name in place of a status code.
        assertTrue(log, log.contains("HTTP请求 http://127.0.0.1:" + closed + "/:\t失败 java.net.ConnectException"));
    }

    @Test
    public void withoutANetworkTheCheckSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, YzCheckActivity treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        YzCheckActivity check = Robolectric.buildActivity(YzCheckActivity.class).setup().get();
        // Idling lets any posted update to the toolbar run before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用", ((Toolbar) check.findViewById(R.id.diagno_toolbar)).getTitle().toString());
        // Offline, the start button is not in the layout at all, so no diagnosis can be started.
        assertTrue(check.findViewById(R.id.network_check_start) == null);
    }
}
