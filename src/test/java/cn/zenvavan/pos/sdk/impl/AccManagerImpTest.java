/*
 * Checks that AccManagerImp's commInvoke refuses to send until the device is activated and a
 * session key has been fetched, and that it then posts the parameters to a local HTTP endpoint and
 * hands back the parsed JSON reply. A second test checks that a capability the terminal lacks is
 * reported through the error callback given to init. Both tests call init first, which registers a
 * listener whose only recording method appends error messages to initErrors. The first test needs
 * this order of calls: commInvoke refused, activeDevice, commInvoke refused again,
 * updateSessionKey, then a commInvoke that succeeds.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.Context;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.AccManager;
import cn.zenvavan.pos.sdk.Weipos;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Weipos device services as the SDK's managers reach them. */
@RunWith(RobolectricTestRunner.class)
public class AccManagerImpTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new list is made for each test instance, so each test starts with it empty.
     * servicesTheTerminalLacksReportSo reads index 0, which holds the expected message only if
     * init itself added nothing.
     */
    final List<String> initErrors = new ArrayList<>();

    /**
     * Records whichever callback fires. The fields are volatile because the successful answer is
     * awaited by polling from the test thread, while the refusals are read as soon as the call
     * returns.
     */
    static class Answer implements AccManager.CommInvokeCallback {
        volatile ParamMap result;
        volatile String error;

        @Override
        public void onSuccess(ParamMap result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String message) {
            // Joins code and message with one space, so a refusal reads as "1000 " followed by its
            // text, which is the form the assertions compare.
            error = code + " " + message;
        }
    }

    void init() {
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
            }

            @Override
            public void onError(String message) {
                initErrors.add(message);
            }

            @Override
            public void onDestroy() {
            }
        });
    }

    @Test
    public void communicationWaitsForActivationAndASessionKey() throws Exception {
        // Port 0 lets the system choose a free port on loopback; the URL below reads that port
        // back from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every request with JSON holding the raw request body as echo and the Shop
        // request header as shop. The test can then see both how the parameters were encoded and
        // that the header map was sent.
        http.createContext("/order", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] reply = ("{\"echo\":\"" + body + "\",\"shop\":\"" + exchange.getRequestHeaders().getFirst("Shop")
                    + "\"}").getBytes("UTF-8");
            // The length is the byte count of the UTF-8 reply, not its character count, so the
            // response goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/order";
        try {
            init();
            AccManagerImp acc = new AccManagerImp();
            ParamMap params = new ParamMap();
            params.put("amount", "100");
            ParamMap header = new ParamMap();
            header.put("Shop", "7");

            Answer refused = new Answer();
            acc.commInvoke(params, refused, url, header);
            assertEquals("1000 设备未激活", refused.error);
            ParamMap[] key = new ParamMap[1];
            // The lambda runs before updateSessionKey returns, since key[0] is read on the next
            // line without waiting. Before activation the result carries code 1000 and, as
            // hadSessionKey shows later, leaves no key behind.
            acc.updateSessionKey(result -> key[0] = result);
            assertEquals("1000", key[0].get("code"));

            String[] activation = new String[1];
            acc.activeDevice(new AccManager.ActiveDeviceCallback() {
                @Override
                public void onSuccess(ParamMap result) {
                    activation[0] = result.get("snCode");
                }

                @Override
                public void onError(int code, String message) {
                    activation[0] = message;
                }
            });
            assertEquals("WP16000000001", activation[0]);
            Answer noKey = new Answer();
            acc.commInvoke(params, noKey, url, header);
            assertEquals("1000 没有会话密钥", noKey.error);
            // Activation alone does not give a session key; only the updateSessionKey call below
            // does.
            assertFalse(acc.hadSessionKey());

            acc.updateSessionKey(result -> key[0] = result);
            assertTrue(acc.hadSessionKey());
            Answer answer = new Answer();
            acc.commInvoke(params, answer, url, header);
            // Only this call reaches the network. It is polled for up to 10 s in 10 ms steps, and
            // the test fails if neither callback has fired by then.
            long end = System.currentTimeMillis() + 10000;
            while (answer.result == null && answer.error == null) {
                if (System.currentTimeMillis() > end) {
                    fail("no answer");
                }
                Thread.sleep(10);
            }
            assertNull(answer.error);
            // The parameter map arrives form-encoded: amount put as 100 becomes amount=100 in the
            // body.
            assertEquals("amount=100", answer.result.get("echo"));
            assertEquals("7", answer.result.get("shop"));
        } finally {
            // Stops at once (delay 0), even when an assertion failed, so the port does not stay
            // bound.
            http.stop(0);
        }
    }

    @Test
    public void servicesTheTerminalLacksReportSo() {
        init();
        // A single byte sent to SonarImp is enough to reach a service the terminal lacks. The
        // refusal reaches the onError passed to init rather than any result of the call.
        new SonarImp().send(new byte[] {1});
        assertEquals("不支持此能力@@@", initErrors.get(0));
    }
}
