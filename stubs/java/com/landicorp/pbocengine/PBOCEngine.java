/*
 * Stand-in for the Landi PBOC (EMV) kernel (a vendor SDK and a card's kernel; not rebuilt): a plain
 * engine with the one-letter names its callers use, that lets their card flows run on the stand-in
 * readers of com.landicorp.android.eptapi.
 *
 * a(cards, seconds, listener) searches the readers that the Bundle asks for (supportMagCard,
 * supportICCard, supportRFCard) through the project's reader.CardReader, with its timeout: a swipe
 * comes as a(Bundle: PAN, TRACK1-3, EXPIRED_DATE, SERVICE_CODE), an inserted card as a(), a
 * contactless one as b(), the timeout as c(), a failure as a(code, message). a() stops the search.
 *
 * a(flow, params, handler) runs a flow on the chip card in the slot (params cardType 0) or in the
 * field (cardType 1), whose data elements the reader holds, and walks the handler: a() (the amount may
 * be given with b(amount)); a(labels) when the card has more than one application that the terminal's
 * AID list (parameter.AidParameterManager) takes, answered by a(1-based index); a(card info) answered
 * by a(boolean); a(online PIN?, tries) answered by a(0 no PIN, 1 PIN, 3 cancelled, pin). Flows 9 (EC
 * balance) and 12 (card read) end offline with a(9, data); the others go online with b(data), whose
 * ARQC_TLV holds the field 55 elements and a cryptogram of the engine's own (no host here checks one);
 * a(online data, handler) then completes them on the main thread: 0 when the host approved (respCode 00).
 * Failures end with a(code, Bundle PBOC_ERROR). The data: PAN, TRACK2, CARD_SN, EXPIRED_DATE, AID,
 * EC_BALANCE (yuan), ARQC_TLV; a(name) reads one of them, c() is the chosen application, b() ends the flow.
 */
package com.landicorp.pbocengine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.device.RFCardReader;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pbocengine.data.MagCardData;
import com.landicorp.pbocengine.parameter.AidParameter;
import com.landicorp.pbocengine.parameter.AidParameterManager;
import com.landicorp.pbocengine.reader.CardReader;
import com.landicorp.pbocengine.util.TLVDataList;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PBOCEngine {
    /** The end of an offline flow whose data is ready. */
    public static final int RESULT_DATA = 9;
    public static final int ERROR_NO_CARD = 1;
    public static final int ERROR_NO_APPLICATION = 2;
    public static final int ERROR_CANCELLED = 3;
    public static final int ERROR_DECLINED = 4;

    private enum Step {
        IDLE, APPLICATION, CONFIRM, PIN, ONLINE
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private Step step = Step.IDLE;
    private int flow;
    private PBOCHandler handler;
    private TLVDataList card;
    private final List<byte[]> applications = new ArrayList<>();
    private byte[] aid;
    private long amount;
    private int atc;
    private final Bundle data = new Bundle();

    // ---- card search ----

    public void a(Bundle cards, int seconds, final CheckCardListener listener) {
        int flags = CardReader.buildSearchFlags(cards.getBoolean("supportMagCard"), cards.getBoolean("supportICCard"),
                cards.getBoolean("supportRFCard"));
        CardReader.getInstance().checkCard(flags, seconds, new CardReader.OnCheckCardListener() {
            @Override
            public void onMagCard(MagCardData d) {
                Bundle b = new Bundle();
                b.putString("PAN", d.getPan());
                b.putString("TRACK1", d.getTrack1());
                b.putString("TRACK2", d.getTrack2());
                b.putString("TRACK3", d.getTrack3());
                b.putString("EXPIRED_DATE", d.getExpiryDate());
                b.putString("SERVICE_CODE", d.getServiceCode());
                listener.a(b);
            }

            @Override
            public void onPowerUp(int ret, byte[] atr) {
                listener.a();
            }

            @Override
            public void onActivated(RFDriver d) {
                listener.b();
            }

            @Override
            public void onError(int reason, String message) {
                listener.a(reason, message);
            }

            @Override
            public void onIcError(int reason, String message) {
                listener.a(reason, message);
            }

            @Override
            public void onRfError(int reason, String message) {
                listener.a(reason, message);
            }

            @Override
            public void onTimeout() {
                listener.c();
            }
        });
    }

    /** Stops the card search. */
    public void a() {
        CardReader.getInstance().stopCheckCard();
    }

    // ---- the flow ----

    public void a(int flow, Bundle params, PBOCHandler handler) {
        this.flow = flow;
        this.handler = handler;
        amount = params.getInt("authAmount");
        aid = null;
        data.clear();
        String chip = params.getInt("cardType") == 1 ? RFCardReader.a().card() : InsertCardReader.a().card();
        if (chip == null) {
            fail(ERROR_NO_CARD, "未检测到卡片");
            return;
        }
        card = TLVDataList.parse(chip);
        step = Step.APPLICATION;
        handler.a();
        applications.clear();
        List<String> labels = new ArrayList<>();
        List<TLVDataList.TLVData> names = card.getTlvs("50");
        List<TLVDataList.TLVData> aids = card.getTlvs("4F");
        for (int i = 0; i < aids.size(); i++) {
            if (supported(aids.get(i).getBytesValue())) {
                applications.add(aids.get(i).getBytesValue());
                labels.add(i < names.size() ? names.get(i).getTextValue() : BytesUtil.a(aids.get(i).getBytesValue()));
            }
        }
        if (applications.isEmpty()) {
            fail(ERROR_NO_APPLICATION, "终端不支持卡片应用");
        } else if (applications.size() > 1) {
            handler.a(labels);
        } else {
            chosen(0);
        }
    }

    /** The amount of the transaction, in fen. */
    public void b(int amount) {
        this.amount = amount;
    }

    /** The application chosen from the list, counted from 1. */
    public void a(int index) {
        if (step != Step.APPLICATION) {
            return;
        }
        if (index < 1 || index > applications.size()) {
            fail(ERROR_NO_APPLICATION, "应用选择错误");
        } else {
            chosen(index - 1);
        }
    }

    private void chosen(int i) {
        aid = applications.get(i);
        String track2 = value("57").replace('D', '=').replace("F", "");
        data.putString("AID", BytesUtil.a(aid));
        data.putString("PAN", value("5A").replace("F", ""));
        data.putString("TRACK2", track2);
        data.putString("CARD_SN", card.contains("5F34") ? "0" + value("5F34") : null);
        data.putString("EXPIRED_DATE", card.contains("5F24") ? value("5F24").substring(0, 4) : null);
        if (card.contains("9F79")) {
            data.putString("EC_BALANCE", String.format("%.2f", card.getTlv("9F79").getNumericValue() / 100.0));
        }
        step = Step.CONFIRM;
        handler.a(new Bundle(data));
    }

    /** Whether the cardholder confirmed the card's information. */
    public void a(boolean confirmed) {
        if (step != Step.CONFIRM) {
            return;
        }
        if (!confirmed) {
            fail(ERROR_CANCELLED, "交易取消");
            return;
        }
        step = Step.PIN;
        handler.a(online(), 3);
    }

    /** The answer to a(remainCount, tryCount), which this engine never asks. */
    public void c(int answer) {
    }

    /** The PIN request's answer: 0 no PIN, 1 the PIN given, 3 cancelled. */
    public void a(int result, byte[] pin) {
        if (step != Step.PIN) {
            return;
        }
        if (result == 3) {
            fail(ERROR_CANCELLED, "密码输入取消");
        } else if (online()) {
            data.putString("ARQC_TLV", arqc());
            step = Step.ONLINE;
            handler.b(new Bundle(data));
        } else {
            step = Step.IDLE;
            handler.a(RESULT_DATA, new Bundle(data));
        }
    }

    /** The host's answer to the online request: isOnline, respCode, authCode, field55. */
    public void a(Bundle online, final OnlineResultHandler result) {
        // Only respCode decides here, and authCode and field55 are not read; a real kernel passes
        // the host's field 55 to the card, which may still decline at its second GENERATE AC.
        final boolean approved = step == Step.ONLINE && online.getBoolean("isOnline")
                && "00".equals(online.getString("respCode"));
        step = Step.IDLE;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (approved) {
                    result.a(0, null);
                } else {
                    Bundle error = new Bundle();
                    error.putString("PBOC_ERROR", "交易拒绝");
                    result.a(ERROR_DECLINED, error);
                }
            }
        });
    }

    /** A data element of the flow by name (PAN, TRACK2, ...). */
    public String a(String name) {
        return data.getString(name);
    }

    /** The chosen application. */
    public Aid c() {
        return new Aid(aid);
    }

    /** Ends the flow. */
    public void b() {
        step = Step.IDLE;
    }

    private boolean online() {
        return flow != 9 && flow != 12;
    }

    private boolean supported(byte[] cardAid) {
        for (AidParameter p : AidParameterManager.getInstance().getList()) {
            byte[] t = p.getAid();
            boolean match = cardAid.length >= t.length;
            for (int i = 0; match && i < t.length; i++) {
                match = cardAid[i] == t[i];
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private void fail(int code, String message) {
        step = Step.IDLE;
        Bundle error = new Bundle();
        error.putString("PBOC_ERROR", message);
        handler.a(code, error);
    }

    private String value(String tag) {
        return card.contains(tag) ? BytesUtil.a(card.getTlv(tag).getBytesValue()) : "";
    }

    /** Field 55 of the online request: the card's and terminal's data with the request cryptogram. */
    private String arqc() {
        atc++;
        byte[] un = new byte[4];
        random.nextBytes(un);
        String amountText = String.format("%012d", amount);
        String atcText = String.format("%04X", (card.contains("9F36") ? card.getTlv("9F36").getNumericValue() : 0) + atc);
        String cryptogram;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            cryptogram = BytesUtil.a(sha.digest((data.getString("PAN") + amountText + BytesUtil.a(un) + atcText).getBytes())).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        tlv(sb, "9F26", cryptogram);
        // This value is fixed here; with a real card it holds the kind of cryptogram the card
        // chose at GENERATE AC.
        tlv(sb, "9F27", "80");
        if (card.contains("9F10")) {
            tlv(sb, "9F10", value("9F10"));
        }
        tlv(sb, "9F37", BytesUtil.a(un));
        tlv(sb, "9F36", atcText);
        // The TVR is always all zero here; a real kernel sets its bits from the checks it ran.
        tlv(sb, "95", "0000000000");
        tlv(sb, "9A", new SimpleDateFormat("yyMMdd").format(new Date()));
        tlv(sb, "9C", "00");
        tlv(sb, "9F02", amountText);
        tlv(sb, "5F2A", "0156");
        tlv(sb, "82", card.contains("82") ? value("82") : "7C00");
        tlv(sb, "9F1A", "0156");
        tlv(sb, "9F03", "000000000000");
        tlv(sb, "9F33", "E0E1C8");
        tlv(sb, "84", BytesUtil.a(aid));
        return sb.toString();
    }

    private static void tlv(StringBuilder sb, String tag, String value) {
        sb.append(tag).append(String.format("%02X", value.length() / 2)).append(value);
    }

    /** An application of the card: b() is its AID. */
    public static class Aid {
        private final byte[] aid;

        Aid(byte[] aid) {
            this.aid = aid;
        }

        public byte[] b() {
            return aid == null ? null : aid.clone();
        }
    }

    public interface CheckCardListener {
        /** A magnetic card: PAN, TRACK1-3, EXPIRED_DATE, SERVICE_CODE. */
        void a(Bundle cardData);

        /** An IC card is inserted. */
        void a();

        /** A contactless card is in the field. */
        void b();

        /** The search timed out. */
        void c();

        void a(int errorCode, String message);
    }

    public interface PBOCHandler {
        /** The flow asks for the amount (b(amount)). */
        void a();

        /** The flow asks for one of the card's applications (a(index)). */
        void a(List<String> applications);

        /** The flow asks to confirm the card's information (a(boolean)). */
        void a(Bundle cardInfo);

        /** The flow asks to confirm the offline PIN tries (c(int)). */
        void a(String remainCount, String tryCount);

        /** The flow asks for the PIN (a(result, pin)). */
        void a(boolean isOnlinePin, int pinTryLimit);

        /** The flow goes online with the data. */
        void b(Bundle onlineData);

        /** The flow ended: RESULT_DATA with its data, or a failure with PBOC_ERROR. */
        void a(int code, Bundle data);
    }

    public interface OnlineResultHandler {
        /** 0 when the card completed the approved transaction, else a failure with PBOC_ERROR. */
        void a(int result, Bundle error);
    }
}
