package cn.zenvavan;

import android.content.Context;
import android.os.Looper;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.AsyncTaskPos;
import cn.zenvavan.pos.sdk.Weipos;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.AcquirerServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the acquirer stand-in on a free loopback port and points the channels' hosts at it. */
public abstract class AcquirerTest {
    /** For the Weipos SDK's init, whose outcome the tests read from the devices. */
    protected static final Weipos.OnInitListener NO_LISTENER = new Weipos.OnInitListener() {
        @Override
        public void onInitOk() {
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onDestroy() {
        }
    };

    /**
     * Robolectric's application, shared by the test and the code under test.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected AcquirerServer server;

    @Before
    public void startAcquirer() {
        // Port 0 lets the system pick a free port, so parallel or repeated runs never collide.
        server = AcquirerServer.start(0);
        // Util reads this property, so the channels reach this test's server instead of the
        // configured host.
        System.setProperty(Util.ACQUIRER_PROPERTY, server.address());
    }

    @After
    public void stopAcquirer() {
        // Cleared before the stop, so nothing started later can reach a stopped server.
        System.clearProperty(Util.ACQUIRER_PROPERTY);
        server.stop();
    }

    /** Lets the background threads work and the main looper deliver, until done. */
    protected static void await(BooleanSupplier done) {
        // A 20-second limit, so a lost answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Listener callbacks are posted to the main looper; Robolectric runs them only when it
            // idles.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            try {
                // The short sleep gives the background threads time to work between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a POS action told its listener. */
    public static class Outcome implements AsyncTaskPos.OnActionResultListener {
        /**
         * done is volatile and written last, so a thread that sees done == true also sees item and
         * error.
         */
        public volatile boolean done;
        public TradingItem item;
        public String error;

        @Override
        public void onSuccess(TradingItem tradingItem) {
            item = tradingItem;
            done = true;
        }

        @Override
        public void onFail(String errorMsg, TradingItem tradingItem) {
            error = errorMsg;
            item = tradingItem;
            done = true;
        }
    }

    /** Starts an action with a new listener and waits for its outcome. */
    protected static Outcome run(Consumer<Outcome> action) {
        Outcome outcome = new Outcome();
        // The action may finish synchronously or later; either way await returns once done is set.
        action.accept(outcome);
        await(() -> outcome.done);
        return outcome;
    }
}
