package com.britetra.huiyuanbao.pay.iso8583util;

import android.content.Context;

import com.landicorp.android.eptapi.pinpad.Pinpad;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a request to the acquirer over TCP (a 2-byte length, then the packet) and reads its answer the
 * same way. The code names no acquirer host: the setting canyin.acquirer (host:port) gives it.
 */
public class SocketUtil {
    public static final String HOST_PROPERTY = "canyin.acquirer";
    private static final SocketUtil instance = new SocketUtil();

    public static SocketUtil getInstance(Context context) {
        return instance;
    }

    public ISO8583Response send(byte[] request) throws IOException, MacException {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.indexOf(':') < 0) {
            throw new ConnectException("no acquirer host set (" + HOST_PROPERTY + ")");
        }
        int colon = host.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), 20000);
            socket.setSoTimeout(30000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(request.length);
            out.write(request);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] answer = new byte[in.readUnsignedShort()];
            in.readFully(answer);
            return new ISO8583Response(answer, new Pinpad(1, "IPP"));
        }
    }
}
