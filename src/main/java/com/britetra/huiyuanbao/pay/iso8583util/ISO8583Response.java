/*
 * Parses an acquirer answer. It strips ISO8583Request.HEAD_BYTES of head and reads the body with
 * AChannel's layout. It then checks field 64 against the PIN pad's MAC under the same key and
 * keeps the fields by number.
 */
package com.britetra.huiyuanbao.pay.iso8583util;

import com.landicorp.android.eptapi.pinpad.Pinpad;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.iso8583.Body;

import java.util.Arrays;
import java.util.HashMap;

/** The acquirer's answer: its fields (digits, text, hex of binary fields) once its MAC has checked. */
public class ISO8583Response {
    private final HashMap<Integer, String> fields = new HashMap<>();

    public ISO8583Response(byte[] packet, Pinpad pinpad) throws MacException {
        byte[] message = Arrays.copyOfRange(packet, ISO8583Request.HEAD_BYTES, packet.length);
        Body body = new Body(AChannel.FIELDS);
        try {
            body.read(new PayInputStream(message));
        } catch (PayException e) {
            throw new IllegalArgumentException("unreadable answer", e);
        }
        byte[] mac = body.getFieldData(64);
        // When field 64 is absent, the answer is refused only if field 39 is 00. When field 64 is
        // present, it must equal the MAC of all the bytes before it.
        if (mac == null ? "00".equals(body.get(39)) : !Arrays.equals(mac,
                pinpad.calculateMac(ISO8583Request.MAC_KEY, Arrays.copyOf(message, message.length - 8)))) {
            throw new MacException("answer MAC does not check");
        }
        body.getFields(fields);
    }

    /** Field 39. */
    public String getRetCode() {
        return fields.get(39);
    }

    public HashMap<Integer, String> getFieldMap() {
        // This returns the map itself, not a copy.
        return fields;
    }
}
