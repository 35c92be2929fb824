package com.britetra.huiyuanbao.pay.iso8583util;

import android.content.Context;

import com.landicorp.android.eptapi.pinpad.Pinpad;

import cn.zenvavan.pay.Util;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Sends a request to the acquirer over TCP (a 2-byte length, then the packet: pay.Util.doNet) and
 * reads its answer the same way. The code names no acquirer host: the setting canyin.acquirer
 * (host:port) gives it.
 */
public class SocketUtil {
    private static final SocketUtil instance = new SocketUtil();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static SocketUtil getInstance(Context context) {
        return instance;
    }

    public ISO8583Response send(byte[] request) throws IOException, MacException {
        String host = System.getProperty(Util.ACQUIRER_PROPERTY);
        // Without host:port nothing is sent. ConnectException is an IOException, like network
        // failures.
        if (host == null || host.indexOf(':') < 0) {
            throw new ConnectException("no acquirer host set (" + Util.ACQUIRER_PROPERTY + ")");
        }
        byte[] answer;
        try {
            answer = Util.doNet(host, request);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The answer is read and its MAC checked before send returns.
        return new ISO8583Response(answer, new Pinpad(1, "IPP"));
    }
}
