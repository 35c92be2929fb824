/*
 * A sale runs in one line on its own thread: card, PIN, merchant check, trace number, the 0200
 * message and its MAC, the network, then the answer's MAC. Every handled outcome ends in finish
 * with one code. cancel runs on the caller's thread and only sets flags and stops the reader and
 * PIN pad, so the waiting step returns null and the sale ends "-2". The reader stays stopped, so
 * this executor's later sales end at once.
 */
package com.minerex.wangpostoyouzanlibrary.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.device.sdk.DeviceManager;
import com.device.sdk.pinpad.PinPadDevice;
import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;
import com.minerex.wangpostoyouzanlibrary.protocol.IsoMessage;
import com.minerex.wangpostoyouzanlibrary.protocol.ResponseCodes;
import com.minerex.wangpostoyouzanlibrary.util.MerchantStore;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;

import com.unionpay.cloudpos.impl.HEX;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Runs a card sale on a thread of its own: the card swiped on the terminal (60 s), the PIN on its PIN
 * pad, then the sale (0200, 000000) to the acquirer under a new trace number, signed with the PIN pad's
 * MAC, and the acquirer's answer to the listener. The code names no acquirer host: the setting
 * canyin.acquirer (host:port) gives it. The terminal's own refusals carry the negative codes of
 * ResponseCodes.
 */
public class TradeExecutor {
    /** The TPDU and header of the acquirer's messages. */
    static final String HEAD = "6000000000600000000000";

    private final Context context;
    private final TradeListener listener;
    private final CardReader cardReader = new CardReader();
    private final PinPadDevice pinpad;
    /**
     * Set by cancel and never cleared; it tells a cancelled wait ("-2") from a timeout ("-3" for
     * the card, "-4" for the PIN).
     */
    private volatile boolean cancelled;
    /**
     * Null until an answer is parsed, and left as it was when a later sale fails before that
     * point.
     */
    private volatile IsoMessage response;

    public TradeExecutor(Context context, TradeListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        pinpad = (PinPadDevice) DeviceManager.getInstance(context).getDevice("cloudpos.device.pinpad");
    }

    /** Starts the sale of the amount (fen). */
    public void startTrade(final int amount) {
        new Thread("minerex-trade") {
            @Override
            public void run() {
                trade(amount);
            }
        }.start();
    }

    /** Stops a sale that waits for the card or the PIN. */
    public void cancel() {
        cancelled = true;
        cardReader.stop();
        pinpad.cancel();
    }

    /** The acquirer's answer to the sale, once it came. */
    public IsoMessage getResponse() {
        return response;
    }

    private void trade(int amount) {
        PosTradeData data = new PosTradeData();
        // Fen to yuan: 1250 gives 12.5.
        data.setAmount(amount / 100.0);
        try {
            listener.onPrompt("请刷卡");
            String[] tracks = cardReader.read(60);
            if (tracks == null) {
                finish(data, cancelled ? "-2" : "-3");
                return;
            }
            // The separator '=' becomes 'D', so the account number is what stands before the first
            // 'D'; fewer than 12 digits before it, or no separator (index -1), gives "-1".
            String track2 = tracks[1].replace('=', 'D');
            int separator = track2.indexOf('D');
            if (separator < 12) {
                finish(data, "-1");
                return;
            }
            String pan = track2.substring(0, separator);
            data.setAccountNumber(pan);
            listener.onPrompt("请输入密码");
            byte[] pin = pinpad.getPinBlock(pan, 60);
            if (pin == null) {
                finish(data, cancelled ? "-2" : "-4");
                return;
            }
            // Checked only after the card and PIN are taken, so a missing merchant or terminal
            // number still asks for both before "-8".
            HashMap<String, String> merchant = MerchantStore.getMerchantInfo(context);
            if (merchant == null) {
                finish(data, "-8");
                return;
            }
            // Taken only when the local checks pass; from here on, a failure still uses up the
            // number.
            String trace = nextTrace();
            data.setTraceNumber(trace);
            listener.onStatus(trace);
            listener.onPrompt("交易处理中，请稍候");
            Body body = new Body(AChannel.FIELDS);
            body.setType("0200");
            body.setField(2, pan);
            body.setField(3, "000000");
            // Twelve digits in fen: 1250 becomes "000000001250".
            body.setField(4, String.format("%012d", amount));
            body.setField(11, trace);
            body.setField(22, "021");
            body.setField(25, "00");
            body.setField(26, "06");
            body.setField(35, track2);
            body.setField(41, merchant.get("termId"));
            body.setField(42, merchant.get("merId"));
            body.setField(49, "156");
            body.setField(52, pin);
            body.setField(53, "2600000000000000");
            body.setField(60, "22000001000");
            // Eight zero bytes hold field 64's place at the end of the message; the MAC is
            // computed over everything before them and then copied over them.
            body.setField(64, new byte[8]);
            PayOutputStream out = new PayOutputStream();
            body.toByteArray(out);
            byte[] message = out.toByteArray();
            byte[] mac = pinpad.calculateMac(Arrays.copyOf(message, message.length - 8));
            if (mac == null) {
                finish(data, "-7");
                return;
            }
            System.arraycopy(mac, 0, message, message.length - 8, 8);
            byte[] answer = send(message);
            response = new IsoMessage(answer);
            String code = response.getFields().get(39);
            // When the answer carries field 64, its last eight bytes must equal the PIN pad's MAC
            // over the rest; otherwise "A0" replaces the host's code, even an approval.
            if (response.getFields().containsKey(64) && !Arrays.equals(pinpad.calculateMac(Arrays.copyOf(answer,
                    answer.length - 8)), Arrays.copyOfRange(answer, answer.length - 8, answer.length))) {
                code = "A0";
            }
            finish(data, code);
        } catch (SocketTimeoutException e) {
            finish(data, "-6");
        } catch (IOException e) {
            finish(data, "-5");
        } catch (PayException e) {
            finish(data, "30");
        } catch (InterruptedException e) {
            finish(data, "-2");
        }
    }

    /**
     * Fills in the result and hands it to the listener on the sale's thread; each return path
     * above calls this once.
     */
    private void finish(PosTradeData data, String code) {
        data.setResultCode(code);
        data.setResultMessage(ResponseCodes.getMessage(code));
        listener.onTradeFinished(data);
    }

    /** The next trace number of the terminal (000001 to 999999). */
    private String nextTrace() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The lock and the synchronous commit keep two sales in this process from taking the same
        // number.
        synchronized (TradeExecutor.class) {
            // Wraps after 999999: stored 0 gives 000001, 41 gives 000042, and 999999 gives 000001
            // again.
            int next = prefs.getInt("minerexTraceNo", 0) % 999999 + 1;
            prefs.edit().putInt("minerexTraceNo", next).commit();
            return String.format("%06d", next);
        }
    }

    /** The message to the acquirer and its answer's message, each after the head (pay.Util.doNet adds the length). */
    private byte[] send(byte[] message) throws IOException {
        String host = System.getProperty(Util.ACQUIRER_PROPERTY);
        // The host must be host:port; a missing value, or one without a colon, is an IOException,
        // so the sale ends "-5".
        if (host == null || host.indexOf(':') < 0) {
            throw new IOException("no acquirer host set (" + Util.ACQUIRER_PROPERTY + ")");
        }
        byte[] head = HEX.hexToBytes(HEAD);
        byte[] packet = Arrays.copyOf(head, head.length + message.length);
        System.arraycopy(message, 0, packet, head.length, message.length);
        byte[] answer;
        try {
            answer = Util.doNet(host, packet);
        } catch (IOException e) {
            // Rethrown unchanged so a socket timeout still maps to "-6"; anything else becomes an
            // IOException, which gives "-5".
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return Arrays.copyOfRange(answer, head.length, answer.length);
    }
}
