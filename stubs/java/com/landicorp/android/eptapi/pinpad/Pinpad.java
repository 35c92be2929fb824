/*
 * Stand-in for the Landi terminal's PIN pad (a device; its SDK is not served), with the one-letter
 * names its callers use. One key store for the device, whatever Pinpad object asks: master keys, which
 * a key injection puts in (injectMasterKey), and working keys, loaded encrypted under a master key
 * (a(master, type, id, key); type 1 MAC, 2 PIN, 3 track data). With them it encrypts track data
 * (b(mode, id, data)), computes the UnionPay ECB MAC (calculateMac, which only the project's own
 * ISO8583 code asks for) and runs PIN entry: a(pan, id) starts it, the user types the PIN on the keypad
 * (enter), and the listener hears each key, then the ISO 9564 format 0 PIN block under the PIN key.
 * A PIN whose length a(byte[]) does not allow is refused. Failures leave their code for f().
 */
package com.landicorp.android.eptapi.pinpad;

import cn.zenvavan.util.data.DES;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pinpad.IntWraper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Pinpad {
    public static final int KEY_MAC = 1;
    public static final int KEY_PIN = 2;
    public static final int KEY_TD = 3;
    public static final int ERROR_NO_MASTER_KEY = 1;
    public static final int ERROR_NO_KEY = 2;
    public static final int ERROR_PIN_LENGTH = 3;
    public static final int ERROR_BAD_KEY = 4;
    /** The key code that a digit key gives while a PIN is typed (the digit itself stays inside). */
    public static final int KEY_DIGIT = '*';

    private static final Map<Integer, byte[]> MASTER_KEYS = new HashMap<>();
    private static final Map<Integer, byte[]> KEYS = new HashMap<>();
    private static final Map<Integer, Integer> KEY_TYPES = new HashMap<>();
    private static Pinpad entering;

    private boolean open;
    private int error;
    private int setting;
    private byte[] pinLengths;
    private OnPinInputListener listener;
    private byte[] pan;
    private int pinKey;

    public Pinpad(int device, String name) {
    }

    /** Opens the PIN pad service. */
    public boolean b() {
        open = true;
        return true;
    }

    public boolean a() {
        return open;
    }

    /** The work mode: this pad is always in the mode that the application drives. */
    public boolean a(IntWraper mode) {
        mode.value = 0;
        return true;
    }

    /** Switches the work mode. */
    public boolean e() {
        return true;
    }

    /** The code of the last failure. */
    public int f() {
        return error;
    }

    public static String d(int code) {
        switch (code) {
            case 0:
                return "成功";
            case ERROR_NO_MASTER_KEY:
                return "主密钥不存在";
            case ERROR_NO_KEY:
                return "工作密钥不存在";
            case ERROR_PIN_LENGTH:
                return "密码长度错误";
            case ERROR_BAD_KEY:
                return "密钥错误";
            default:
                return "未知错误";
        }
    }

    /** Loads a working key of the type under the id, encrypted with the master key of masterId. */
    public boolean a(int masterId, int type, int keyId, byte[] key) {
        synchronized (Pinpad.class) {
            byte[] master = MASTER_KEYS.get(masterId);
            if (master == null) {
                return fail(ERROR_NO_MASTER_KEY);
            }
            if (key == null || (key.length != 8 && key.length != 16)) {
                return fail(ERROR_BAD_KEY);
            }
            KEYS.put(keyId, des(false, master, key));
            KEY_TYPES.put(keyId, type);
            return true;
        }
    }

    /** Whether a working key is loaded under the id. */
    public boolean a(int keyId) {
        synchronized (Pinpad.class) {
            return KEYS.containsKey(keyId) || fail(ERROR_NO_KEY);
        }
    }

    /** Encrypts data with the track data key of the id (ECB); null without that key. */
    public byte[] b(int mode, int keyId, byte[] data) {
        byte[] key = key(keyId, KEY_TD);
        return key == null ? null : des(true, key, data);
    }

    /** The UnionPay ECB MAC (8 ASCII hex digits) of data with the MAC key of the id; null without it. */
    public byte[] calculateMac(int keyId, byte[] data) {
        byte[] key = key(keyId, KEY_MAC);
        if (key == null) {
            return null;
        }
        byte[] r = new byte[8];
        for (int i = 0; i < data.length; i++) {
            r[i & 7] ^= data[i];
        }
        byte[] h = BytesUtil.a(r).getBytes();
        byte[] t = des(true, key, Arrays.copyOf(h, 8));
        for (int i = 0; i < 8; i++) {
            t[i] ^= h[8 + i];
        }
        return BytesUtil.a(des(true, key, t)).substring(0, 8).getBytes();
    }

    /** Whether a PIN entry runs. */
    public boolean d() {
        synchronized (Pinpad.class) {
            return entering != null;
        }
    }

    /** Ends the PIN entry that runs. */
    public void g() {
        synchronized (Pinpad.class) {
            entering = null;
        }
    }

    /** A setting of the PIN entry, kept as given. */
    public void c(int setting) {
        this.setting = setting;
    }

    /** The PIN lengths that the entry takes, one byte each. */
    public void a(byte[] pinLengths) {
        this.pinLengths = pinLengths;
    }

    public void a(OnPinInputListener listener) {
        this.listener = listener;
    }

    /** Starts PIN entry for the account (the 8-byte PAN block) with the PIN key of the id. */
    public boolean a(byte[] panBlock, int keyId) {
        if (key(keyId, KEY_PIN) == null) {
            return false;
        }
        synchronized (Pinpad.class) {
            pan = panBlock;
            pinKey = keyId;
            entering = this;
        }
        return true;
    }

    /** Stops this pad's PIN entry. */
    public void c() {
        synchronized (Pinpad.class) {
            if (entering == this) {
                entering = null;
            }
        }
    }

    /** The key injection of the terminal's key manager: a master key under the id. */
    public static void injectMasterKey(int id, byte[] key) {
        synchronized (Pinpad.class) {
            MASTER_KEYS.put(id, key.clone());
            KEYS.clear();
            KEY_TYPES.clear();
        }
    }

    /** The user types the PIN and confirms it on the keypad of the entry that runs. */
    public static void enter(String pin) {
        Pinpad p;
        synchronized (Pinpad.class) {
            p = entering;
        }
        if (p != null) {
            p.typed(pin);
        }
    }

    private void typed(String pin) {
        for (int i = 1; i <= pin.length(); i++) {
            listener.a(i, KEY_DIGIT);
        }
        boolean allowed = pinLengths == null;
        for (int i = 0; pinLengths != null && i < pinLengths.length; i++) {
            allowed |= pinLengths[i] == pin.length();
        }
        if (!allowed) {
            fail(ERROR_PIN_LENGTH);
            listener.a(ERROR_PIN_LENGTH);
            return;
        }
        String field = "0" + Integer.toHexString(pin.length()).toUpperCase() + pin + "FFFFFFFFFFFFFF";
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (Integer.parseInt(field.substring(2 * i, 2 * i + 2), 16) ^ pan[i]);
        }
        listener.a(des(true, key(pinKey, KEY_PIN), block), true);
    }

    private byte[] key(int keyId, int type) {
        synchronized (Pinpad.class) {
            Integer t = KEY_TYPES.get(keyId);
            if (t == null || t != type) {
                fail(ERROR_NO_KEY);
                return null;
            }
            return KEYS.get(keyId);
        }
    }

    private boolean fail(int code) {
        error = code;
        return false;
    }

    /** DES with an 8-byte key, two-key triple DES with a 16-byte one (ECB, no padding). */
    private static byte[] des(boolean encrypt, byte[] key, byte[] data) {
        try {
            return encrypt ? DES.autoEncrypt(key, data) : DES.autoDecrypt(key, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface OnPinInputListener {
        /** A key was pressed: the digits typed so far and the key (27: cancel). */
        void a(int pinLen, int key);

        /** The entry failed with the code. */
        void a(int code);

        /** The entry is done: the PIN block. */
        void a(byte[] pinBlock, boolean isOnlinePin);

        /** The entry was cancelled. */
        void a();
    }
}
