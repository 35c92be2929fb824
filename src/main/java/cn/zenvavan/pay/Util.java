/*
 * Provides static helpers for payment messages: packing and unpacking BCD digits, zero-padded
 * decimal and date strings, byte XOR, a PIN block XORed with card-number digits, three DES-based
 * MACs, amount and balance text, and a length-prefixed socket exchange. The class holds no mutable
 * state, so every method depends only on its arguments, the clock, or the ACQUIRER_PROPERTY system
 * property. The MAC methods all fold the message into eight bytes before DES encrypts it. doNet
 * frames a request with a two-byte big-endian length, the same layout toBEShort produces, and
 * reads a reply framed the same way.
 */
package cn.zenvavan.pay;

import cn.zenvavan.util.data.DES;
import com.unionpay.cloudpos.impl.HEX;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;

public class Util {
    /**
     * Keeps only the low 16 bits, high byte first, so 300 gives {0x01, 0x2C}; values above 65535
     * lose their upper bits.
     */
    public static byte[] toBEShort(int v) {
        return new byte[]{(byte)(v>>8), (byte)(v>>0)};
    }

    /**
     * Low byte first: 300 gives {0x2C, 0x01}.
     */
    public static byte[] toLEShort(int v) {
        return new byte[]{(byte)(v>>0), (byte)(v>>8)};
    }

    /**
     * Holds 33 zeros; checkAmount12 takes at most 12 of them.
     */
    private static final String zeros = "000000000000000000000000000000000";

    public static byte[] toBCD(int val, int len) {
        // Adding 100000000 yields a nine-digit string for values 0..899999999, so the tail is
        // zero-padded. An odd len is rounded up to even: val 5, len 3 takes the last 4 digits
        // "0005" and gives {0x00, 0x05}. A len above 9 makes substring throw.
        String str = Integer.toString(100000000 + val);
        return toBCD(str.substring(str.length() - ((len & 1) + len)));
    }

    /**
     * offset counts bytes and len counts digits; nibble index i reads the high nibble when even
     * and the low one when odd. For {0x12, 0x34}, offset 0, len 3, this gives 1, 2, 3, so 123.
     */
    public static int getIntFromBCD(byte[] bcd,int offset,int len) {
        int val = 0;
        offset *= 2;
        for(int i=offset; i<offset+len; i++) {
            val *= 10;
            if((i & 1) == 0) {
                val += (bcd[i/2]>>4) & 0xf;
            } else {
                val += (bcd[i/2]>>0) & 0xf;
            }
        }
        return val;
    }
    
    public static byte[] toBCD(CharSequence string) {
        return toBCD(string, string.length());
    }

    /**
     * Packs two characters per byte, the first in the high nibble; characters past maxLen are
     * dropped, and spare nibbles up to the rounded-up byte count become F. So "123" gives {0x12,
     * 0x3F} and ("12", 4) gives {0x12, 0xFF}.
     */
    public static byte[] toBCD(CharSequence string, int maxLen) {
        int slen = string.length();
        int outLen = (maxLen + 1) / 2;
        byte[] out = new byte[outLen];
        int i;
        for (i = 0; i < slen; i++) {
            int c = string.charAt(i);
            if (c >= '0' && c <= '9') {
                c -= '0';
            } else {
                // Masking to four bits makes 'A'..'F' 10..15, and lowercase 'a' works too: 97 - 65
                // + 10 = 42, and 42 & 0x0f = 10.
                c -= 'A';
                c += 10;
                c &= 0x0f;
            }
            if (i < maxLen) {
                if ((i & 1) == 0) {
                    out[i/2] |= c<<4;
                } else {
                    out[i/2] |= c;
                }
            }
        }
        // Starts where the input ended; when the input was longer than maxLen, i is already past
        // the end and nothing is filled.
        for(; i< out.length*2; i++) {
            if ((i & 1) == 0) {
                out[i/2] |= 0xf0;
            } else {
                out[i/2] |= 0x0f;
            }      
        }
        return out;
    }

    /**
     * Same offset trick, so digit must be 9 or less; only the lowest digits survive: to(7, 2) is
     * "07" and to(2024, 2) is "24".
     */
    public static String to(int value, int digit) {
        String str = Integer.toString(100000000 + value);
        return str.substring(str.length() - digit);
    }

    /**
     * Writes digits from the right, keeping the lowest digit count with leading zeros and no
     * nine-digit limit: to(12345L, 3) is "345".
     */
    public static String to(long value, int digit) {
        char[] chars = new char[digit];
        long acc = value;
        while (--digit >= 0) {
            chars[digit] = (char) ('0' + (acc % 10));
            acc /= 10;
        }
        return new String(chars);
    }

    /**
     * Each of Y, M, D, h, m, s must be followed by one digit giving its width; any other character
     * is copied as-is. Calendar.getInstance uses the default time zone, so "h2m2s2" at 9:05:07
     * local gives "090507".
     */
    private static String getDateStr(long t, String format) {
        StringBuilder tmp = new StringBuilder();
        int step = format.length();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        for (int i = 0; i < step; i++) {
            char k = format.charAt(i);
            if (k == 'Y') {
                tmp.append(to(c.get(Calendar.YEAR), format.charAt(++i) - '0'));
            } else if (k == 'M') {
                // Calendar.MONTH counts from zero, hence the +1.
                tmp.append(to(c.get(Calendar.MONTH) + 1, format.charAt(++i) - '0'));
            } else if (k == 'D') {
                tmp.append(to(c.get(Calendar.DATE), format.charAt(++i) - '0'));
            } else if (k == 'h') {
                tmp.append(to(c.get(Calendar.HOUR_OF_DAY), format.charAt(++i) - '0'));
            } else if (k == 'm') {
                tmp.append(to(c.get(Calendar.MINUTE), format.charAt(++i) - '0'));
            } else if (k == 's') {
                tmp.append(to(c.get(Calendar.SECOND), format.charAt(++i) - '0'));
            } else {
                tmp.append(k);
            }
        }
        return tmp.toString();
    }

    /**
     * Local time as six digits, hours in 24-hour form.
     */
    public static String getTime() {
        return getDateStr(System.currentTimeMillis(), "h2m2s2");
    }

    public static String getDate() {
        return getDateStr(System.currentTimeMillis(), "M2D2");
    }

    public static String getYYMMDD() {
        return getDateStr(System.currentTimeMillis(), "Y2M2D2");
    }

    /**
     * Returns a new array; unequal lengths throw a RuntimeException with no message.
     */
    public static byte[] xor(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            throw new RuntimeException();
        }
        byte[] b = new byte[b1.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b1[i] ^ b2[i]);
        }
        return b;
    }

    /**
     * Same check, but the result is written into b1.
     */
    public static void xor2(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            throw new RuntimeException();
        }
        for (int i = 0; i < b1.length; i++) {
            b1[i] ^= b2[i];
        }
    }

    /**
     * Maps each byte to a char 0..255; string2bytes reverses it for such strings, since it keeps
     * only the low 8 bits of each char.
     */
    public static String bytes2string(byte[] data) {
        char[] a = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            a[i] = (char) (data[i] & 0xff);
        }
        return new String(a);
    }

    public static byte[] string2bytes(String str) {
        byte[] data = new byte[str.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) str.charAt(i);
        }
        return data;
    }

    /**
     * ext must hold at least offset + data.length bytes.
     */
    private static void xor(byte[] data, byte[] ext, int offset) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) ext[offset + i];
        }
    }

    /**
     * Accepts raw track text as well: the number is cut at '=' or, failing that, at 'D'. The PAN
     * needs at least 13 characters. PIN "123456" becomes "06123456FFFFFFFF" (8 bytes), and PAN
     * "4097667109076993" gives "0000766710907699".
     */
    public static byte[] pin2pan(String pin, String pan) {
        // PIN block XOR "0000" + the 12 PAN digits before the check digit
        int fen = pan.indexOf('=');
        if (fen > 0) {
            pan = pan.substring(0, fen);
        } else {
            fen = pan.indexOf('D');
            if (fen > 0) {
                pan = pan.substring(0, fen);
            }
        }
        byte[] panBytes = Util
                .toBCD("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        StringBuffer pb = new StringBuffer();
        // The PIN length is always written as two decimal digits.
        if (pin.length() < 10) {
            pb.append('0');
        }
        pb.append(pin.length());
        pb.append(pin);
        while (pb.length() < 16) {
            pb.append('F');
        }
        byte[] out = Util.toBCD(pb);
        Util.xor(out, panBytes, 0);
        return out;
    }
    
    /**
     * Folds the data into 8 bytes, byte i going to position i mod 8, and hex-encodes that to 16
     * characters. The first 8 characters' bytes are encrypted with DES.autoEncrypt under the full
     * key and XORed with the last 8. The result is encrypted again with DES.encrypt under the
     * key's first 8 bytes. The method returns the first 8 hex characters as bytes, and any failure
     * becomes a PayException.
     */
    public static byte[] yinlianMac(byte[] data, byte[] key) throws PayException {
        try {
            byte[] res = new byte[8];
            for(int i=0; i<data.length; i++) {
                res[i&7] = (byte) (data[i]^res[i&7]);
            }
            byte[] resHex = HEX.bytesToHex(res).getBytes("UTF8");
            byte[] resHex1 = Arrays.copyOfRange(resHex, 0, 8);
            byte[] resHex2 = Arrays.copyOfRange(resHex, 8, 16);
            byte[] tmp = DES.autoEncrypt(key, resHex1);
            xor(tmp, resHex2, 0);
            byte[] mac4 = DES.encrypt(Arrays.copyOf(key, 8), tmp);
            String mac5 = HEX.bytesToHex(mac4);
            String mac6 = mac5.substring(0, 8);
            return mac6.getBytes("UTF8");
        } catch(Exception e) {
            throw new PayException(e.getMessage(), e);
        }
    }

    /**
     * Follows yinlianMac step for step, except that the second encryption uses DES.autoEncrypt
     * with the full key.
     */
    public static byte[] yiTongMac(byte[] data, byte[] key) throws PayException {
        try {
            byte[] res = new byte[8];
            for(int i=0; i<data.length; i++) {
                res[i&7] = (byte) (data[i]^res[i&7]);
            }
            byte[] resHex = HEX.bytesToHex(res).getBytes("UTF8");
            byte[] resHex1 = Arrays.copyOfRange(resHex, 0, 8);
            byte[] resHex2 = Arrays.copyOfRange(resHex, 8, 16);
            byte[] tmp = DES.autoEncrypt(key, resHex1);
            xor(tmp, resHex2, 0);
            byte[] mac4 = DES.autoEncrypt(key, tmp);
            String mac5 = HEX.bytesToHex(mac4);
            String mac6 = mac5.substring(0, 8);
            return mac6.getBytes("UTF8");
        } catch(Exception e) {
            throw new PayException(e.getMessage(), e);
        }
    }

    /**
     * Chains 8-byte blocks: each block is XORed into r, then r is encrypted. A short final block
     * leaves the rest of r unchanged, the same as zero padding. Empty data returns eight zero
     * bytes with no encryption. The raw cipher bytes are returned, not hex text.
     */
    public static byte[] tongLianMac(byte[] data, byte[] mak) throws PayException {
        try {
            byte[] r = new byte[8];
            for (int i = 0; i < data.length; i += 8) {
                for (int j = 0; j < 8 && i + j < data.length; j++) {
                    r[j] ^= data[i + j];
                }
                r = DES.autoEncrypt(mak, r);
            }
            return r;
        } catch (Exception e) {
            throw new PayException(e.getMessage(), e);
        }
    }
    
    /**
     * The setting that points every acquirer host at one address ("host:port"), e.g. a stand-in on
     * this machine; without it the configured host is used.
     */
    public static final String ACQUIRER_PROPERTY = "canyin.acquirer";

    /**
     * serv must be "host:port", split at its first ':'. Exceptions reach the caller, and the
     * finally block closes the socket on every path.
     */
    public static byte[] doNet(String serv, byte[] in) throws Exception {
        String standIn = System.getProperty(ACQUIRER_PROPERTY);
        if (standIn != null && standIn.length() > 0) {
            serv = standIn;
        }
        // copyOf makes a zeroed buffer two bytes longer with the length prefix already at the
        // front; arraycopy then places the payload after it.
        byte[] data = Arrays.copyOf(Util.toBEShort(in.length), in.length + 2);
        System.arraycopy(in, 0, data, 2, in.length);
        System.out.println("AllSend len:" + data.length);
        Socket f = null;
        System.out.println("SERV: " + serv);
        int idx = serv.indexOf(':');
        try {
            f = new Socket();
            // Each blocking read waits at most 20 seconds; the connect below has its own 40-second
            // limit.
            f.setSoTimeout(20 * 1000);
            f.connect(new InetSocketAddress(serv.substring(0, idx), Integer.parseInt(serv
                    .substring(idx + 1))), 40 * 1000);
            System.out.println("connect ok:" + serv);
            OutputStream out = f.getOutputStream();
            out.write(data);
            DataInputStream in2 = new DataInputStream(f.getInputStream());
            // readShort reads big-endian, matching the request prefix, and returns a signed value.
            short len = in2.readShort();
            System.out.println("read data len:" + len);
            byte[] dd = new byte[len];
            // Blocks until all len bytes arrive; a stream that ends early raises EOFException.
            in2.readFully(dd);
            return dd;
        } finally {
            if (f != null) {
                f.close();
            }
        }
    }

    /**
     * Decrypts bytes 16..31 of a fixed buffer with des3decrypt to get a MAC key, then prints
     * tongLianMac of a fixed message; it only prints.
     */
    private static void tongLianMacTest() throws Exception {
        byte[] key = HEX.hexToBytes("8CA64DE9C1B123A78CA64DE9C1B123A7");
        byte[] pre = HEX
                .hexToBytes("1DFDBEBAD6D71A30D0F0F5D4809E38AF2D00827B614DDA310E87DBBF36E6B873B612F8CE58C8179FDDEA8C5C623E3505");
        String data = "303230302038540010009001333030303030303030333734313132313531303732333138303031314B3230303033303032363430323130343832304445464137463541303446343343383745303946323835353137343834423538354441453233433538364545443531353644313141393636334433444137364143";
        byte[] mac = HEX.hexToBytes(data);
        byte[] pre_mak = Arrays.copyOfRange(pre, 16, 32);
        System.out.println("PRE_MAK:" + HEX.bytesToHex(pre_mak));
        byte[] mak = DES.des3decrypt(key, pre_mak);
        System.out.println("MAK:" + HEX.bytesToHex(mak));
        byte[] mac2 = Util.tongLianMac(mac, mak);
        System.out.println(HEX.bytesToHex(mac2));
    }
    /**
     * Same pattern with bytes 20..27 and yinlianMac.
     */
    private static void macTest() throws Exception {
        byte[] key = HEX.hexToBytes("31313131313131313131313131313131");
        byte[] pre = HEX
                .hexToBytes("E8A33D627A84428E14B9F65BBF63AA306539626BB2678F923C7E656D0000000000000000DB10D91C");
        String data = "0210603800C022C0881116622759432518328931000000012417212507200006376227594325183289D170310100000018000000303637373737373737303535353535353535353535353535353135361610000000000000000801000002";
        byte[] mac = HEX.hexToBytes(data);
        byte[] pre_mak = Arrays.copyOfRange(pre, 20, 28);
        System.out.println("PRE_MAK:" + HEX.bytesToHex(pre_mak));
        byte[] mak = DES.des3decrypt(key, pre_mak);
        System.out.println("MAK:" + HEX.bytesToHex(mak));
        byte[] mac2 = Util.yinlianMac(mac, mak);
        System.out.println(HEX.bytesToHex(mac2));

    }

    /**
     * Runs yinlianMac on one 8-byte block and prints the result as text and as hex.
     */
    private static void macTest2() throws Exception {
        byte[] key = HEX.hexToBytes("1111111111111111");
        byte[] mac2 = Util.yinlianMac(HEX.hexToBytes("1111111111111111"), key);
        System.out.println(new String(mac2));
        System.out.println(HEX.bytesToHex(mac2));
    }

    /**
     * Builds a PIN block with pin2pan, encrypts it with autoEncrypt, and prints the hex.
     */
    private static void testPin() throws Exception {
        byte[] key = HEX.hexToBytes("11111111111111111111111111111111");
        byte[] data = Util.pin2pan("123456", "4097667109076993");
        byte[] bb = DES.autoEncrypt(key, data);
        System.out.println(HEX.bytesToHex(bb));
    }

    /**
     * Always returns a copy; all-zero or empty input gives an empty array.
     */
    public static byte[] trimEnd0(byte[] data) {
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(data, len);
    }

    /**
     * Strips leading zeros, left-pads to at least three digits, and puts the point before the last
     * two: "000000012345" gives "123.45", and "" or all zeros give "0.00". Characters are not
     * checked.
     */
    public static String toAmountFromFen(String amountS) {
        int i = 0;
        int len = amountS.length();
        for (; i < len; i++) {
            char b = amountS.charAt(i);
            if (b != '0') {
                break;
            }
        }
        String realAmount = amountS.substring(i);
        while (realAmount.length() < 3) {
            realAmount = "0" + realAmount;
        }
        len = realAmount.length();
        return realAmount.substring(0, len - 2) + "." + realAmount.substring(len - 2);
    }

    /**
     * Reads 20-character groups and stops at a shorter tail. Characters 0-1 select an account
     * label and 4-6 a currency label; codes not listed add no label. Character 7 is copied, 8-19
     * go through toAmountFromFen, and 2-3 are ignored. "1001156C000000012345" becomes 储蓄账户:人民币 C
     * 123.45元 plus a newline.
     */
    public static String decodeBalancAmount(String balancAmount) {
        StringBuilder result = new StringBuilder();
        // The starting 20 only serves as the first loop step; len is recomputed in each pass.
        int len = 20;
        for (int i = 0; i < balancAmount.length(); i += len) {
            len = balancAmount.length() - i;
            if (len > 20) {
                len = 20;
            }
            if (len != 20) {
                break;
            }
            String desc = balancAmount.substring(i, i + len);
            String act = desc.substring(0, 2);
            String cb = "";
            if ("10".equals(act)) {
                result.append("储蓄账户:");
            } else if ("20".equals(act)) {
                result.append("支票账户:");
            } else if ("30".equals(act)) {
                result.append("信用卡账户:");
            } else if ("90".equals(act)) {
                result.append("积分账户:");
            }
            String cCode = desc.substring(4, 7);
            if ("156".equals(cCode)) {
                result.append("人民币 ");
                cb = "元";
            } else if ("999".equals(cCode)) {
                result.append("积分 ");
            }
            result.append(desc.charAt(7));
            result.append(" ");
            result.append(toAmountFromFen(desc.substring(8, 20)));
            result.append(cb);
            result.append("\n");
        }
        return result.toString();
    }

    /*
     * 将金额用字符0左补至12位 1、如果超过12位，抛出异常 2、不允许小数点，或者其它非数字
     */
    public static String checkAmount12(String amt) {
        // Null counts as empty, so it returns twelve zeros.
        if (amt == null)
            amt = "";
        if (amt.length() > 12) {
            throw new RuntimeException("Amount length too long:" + amt.length());
        }
        for (int i = 0; i < amt.length(); ++i) {
            char c = amt.charAt(i);
            if (c < '0' || c > '9') {
                throw new RuntimeException("Amount format err");
            }
        }
        if (amt.length() != 12) {
            amt = zeros.substring(0, 12 - amt.length()).concat(amt);
        }
        return amt;
    }
    
    /**
     * Big-endian: bytes {0, 0, 1, 2} give 258; buf needs off + 4 bytes.
     */
    public static int readBeInt(byte[] buf, int off) {
        int ret = 0;
        ret = (ret | ((buf[off++] & 0xff) << 24));
        ret = (ret | ((buf[off++] & 0xff) << 16));
        ret = (ret | ((buf[off++] & 0xff) << 8));
        ret = (ret | ((buf[off++] & 0xff) << 0));
        return ret;
    }
    
    /**
     * Reads len ASCII digit bytes, not packed nibbles: the bytes of "042" give 42. Non-digit bytes
     * are not rejected; their distance from '0' is simply added in.
     */
    public static int readBcdInt(byte[] buf, int off, int len) {
        int ret = 0;
        while (len-- > 0) {
            ret = ret * 10 + buf[off++] - '0';
        }
        return ret;
    }
    
    /**
     * Prints yinlianMac of a fixed message under a fixed 16-byte key, then prints a fixed hex
     * string decoded as text.
     */
    public static void main(String[] args) throws Exception {
    	String dataHex = "40F813C137DC89F7321676516B529BEC";
    	String macHex = "0200202004C020C0981131000000015402100006376227594325183289D1703101000000180000003031303031373934383730343531303037383030303236313536C411E6435383EB852600000000000000001301000001000500";
    	byte[] macIn = HEX.hexToBytes(macHex);
    	byte[] data = HEX.hexToBytes(dataHex);
    	System.out.println(HEX.bytesToHex(Util.yinlianMac(macIn, data)));
    	String dd = "3846353341423534";
    	System.out.println(new String(HEX.hexToBytes(dd)));
    }
}
