package com.minerex.wangpostoyouzanlibrary.protocol;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.iso8583.Body;

import java.util.HashMap;

/**
 * An ISO8583 message of the acquirer (UnionPay layout, BCD digits): its fields by number, digits of
 * numeric fields, text of the others, hex of binary ones.
 */
public class IsoMessage {
    private final HashMap<Integer, String> fields = new HashMap<>();

    /**
     * Throws PayException when the bytes don't parse, so no partly read message is built.
     */
    public IsoMessage(byte[] message) throws PayException {
        Body body = new Body(AChannel.FIELDS);
        body.read(new PayInputStream(message));
        body.getFields(fields);
    }

    /**
     * Returns the message's own map. TradeExecutor reads field 39 (the code) and field 64 (the
     * MAC) from it.
     */
    public HashMap<Integer, String> getFields() {
        return fields;
    }
}
