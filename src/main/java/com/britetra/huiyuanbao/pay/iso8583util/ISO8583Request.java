/*
 * Builds the acquirer's balance-inquiry and sale requests. Both requests fill their shared card
 * fields in card() and then add their own fields. pack() then reserves field 64, has the PIN pad
 * compute the MAC over the message with MAC_KEY and puts the head in front. A process-wide counter
 * numbers each request in field 11. A value the body rejects surfaces as IllegalArgumentException,
 * and a missing MAC key as MacException.
 */
package com.britetra.huiyuanbao.pay.iso8583util;

import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.iso8583.Body;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The acquirer's requests: the head (TPDU and header, in hex) and a UnionPay ISO8583 message (BCD
 * digits, the field layout of AChannel) whose field 64 is the MAC that the PIN pad computes with its
 * MAC key. Track 2 goes in field 35 (encrypted or not, as field 53 says), the PIN block in 52, the
 * chip data in 55.
 */
public class ISO8583Request {
    /** The PIN pad id of the MAC key (PinpadControl.loadMacKey). */
    public static final int MAC_KEY = 2;
    /**
     * ISO8583Response skips this many head bytes before it reads an answer.
     */
    static final int HEAD_BYTES = 11;
    private static final String BATCH = "000001";
    /**
     * Every request of the process shares this counter, which starts at 0, so the first request
     * gets 000001.
     */
    private static final AtomicInteger trace = new AtomicInteger();

    /** A balance inquiry (310000) on the card. */
    public static byte[] buildQueryRequest(Pinpad pinpad, String pan, String messageType, String head,
            String merchantId, String terminalId, String date, String track2, String track3, String pinBlock,
            String expiryDate, String cardSeqNo, String icData, boolean swiped, boolean trackEncrypted)
            throws MacException {
        Body body = card(messageType, "310000", pan, merchantId, terminalId, date, track2, track3, pinBlock,
                expiryDate, cardSeqNo, icData, swiped, trackEncrypted);
        set(body, 60, "01" + BATCH + "000");
        return pack(pinpad, head, body);
    }

    /** A sale (000000) of the amount (12 digits, fen) at the time; originalData goes in field 61. */
    public static byte[] buildSaleRequest(Pinpad pinpad, String pan, String amount, String messageType, String head,
            String merchantId, String terminalId, String date, String track2, String track3, String pinBlock,
            String expiryDate, String cardSeqNo, String icData, boolean swiped, boolean trackEncrypted, Date time,
            String originalData) throws MacException {
        Body body = card(messageType, "000000", pan, merchantId, terminalId, date, track2, track3, pinBlock,
                expiryDate, cardSeqNo, icData, swiped, trackEncrypted);
        set(body, 4, amount);
        set(body, 12, new SimpleDateFormat("HHmmss").format(time));
        set(body, 60, "22" + BATCH + "000");
        set(body, 61, originalData);
        return pack(pinpad, head, body);
    }

    /**
     * Field 11 is the counter modulo 1000000, padded to six digits, so a count of 1000000 gives
     * 000000. Field 22 is 02 when swiped, else 05, followed by 1 with a PIN block or 2 without
     * one; a swiped card with a PIN gives 021. Field 53 is set only when there is a PIN block or
     * an encrypted track; a PIN with a plain track gives 26, then 0, then thirteen zeros. Each '='
     * in the tracks becomes 'D'.
     */
    private static Body card(String messageType, String processCode, String pan, String merchantId, String terminalId,
            String date, String track2, String track3, String pinBlock, String expiryDate, String cardSeqNo,
            String icData, boolean swiped, boolean trackEncrypted) {
        Body body = new Body(AChannel.FIELDS);
        body.setType(messageType);
        set(body, 2, pan);
        set(body, 3, processCode);
        set(body, 11, String.format("%06d", trace.incrementAndGet() % 1000000));
        set(body, 13, date);
        set(body, 14, expiryDate);
        set(body, 22, (swiped ? "02" : "05") + (pinBlock != null ? "1" : "2"));
        set(body, 23, cardSeqNo);
        set(body, 25, "00");
        set(body, 26, pinBlock != null ? "06" : null);
        set(body, 35, track2 == null ? null : track2.replace('=', 'D'));
        set(body, 36, track3 == null ? null : track3.replace('=', 'D'));
        set(body, 41, terminalId);
        set(body, 42, merchantId);
        set(body, 49, "156");
        set(body, 52, pinBlock);
        set(body, 53, pinBlock != null || trackEncrypted ? "26" + (trackEncrypted ? "1" : "0") + "0000000000000" : null);
        try {
            body.setField(55, icData == null ? null : BytesUtil.a(icData));
        } catch (PayException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    /**
     * When the body refuses a value, this throws IllegalArgumentException wrapping the
     * PayException, as card() does for field 55.
     */
    private static void set(Body body, int field, String value) {
        try {
            body.setField(field, value);
        } catch (PayException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The head, then the message with its MAC. */
    private static byte[] pack(Pinpad pinpad, String head, Body body) throws MacException {
        PayOutputStream out = new PayOutputStream();
        try {
            // Eight zero bytes hold the MAC's place, so the packed message already has its final
            // length and field 64 is its last 8 bytes.
            body.setField(64, new byte[8]);
            body.toByteArray(out);
        } catch (PayException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] message = out.toByteArray();
        // The MAC covers everything packed before field 64.
        byte[] mac = pinpad.calculateMac(MAC_KEY, Arrays.copyOf(message, message.length - 8));
        if (mac == null) {
            throw new MacException("no MAC key");
        }
        // This overwrites the placeholder in place, so the bytes that were MAC'd stay unchanged.
        System.arraycopy(mac, 0, message, message.length - 8, 8);
        // The head is given as hex; for example, "0102" becomes 2 bytes placed before the message.
        byte[] h = BytesUtil.a(head);
        byte[] packet = Arrays.copyOf(h, h.length + message.length);
        System.arraycopy(message, 0, packet, h.length, message.length);
        return packet;
    }
}
