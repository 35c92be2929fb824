/*
 * Stand-in for the acquirer hosts that the POS channels talk to (HuaShi, TongLian, YiTong; not
 * rebuilt, their real hosts are not to be had). A plain host over TCP on 127.0.0.1: each connection
 * carries requests framed as a 2-byte big-endian length, then the TPDU (5 bytes), the channel's
 * header and an ISO8583 message; each answer goes back the same way, with the TPDU's addresses
 * swapped and the request's header. How a host frames, lays out and MACs its messages is a Dialect;
 * a request is read in the dialect of its terminal among those whose header starts as the
 * request's does, and that dialect gives the MAC. Other channels bring their own (addDialect).
 *
 * It does the work of a UnionPay-style host with its own codec and keys (nothing of the client's
 * code): terminals (registered with their master key), card and wallet accounts with PIN and
 * balance, and a journal of transactions. Messages, by type, processing code (field 3) and the
 * network code (field 60.3):
 * - 0800: sign-in (new PIK, MAK and TDK under the master key in field 62, each with its check
 *   value), master key download (350: under the terminal's transfer key, or in clear to its key
 *   card given in field 2; merchant name in 43), parameter download (360); 0820 sign-out.
 * - 0200 000000 sale (25=06: pre-authorisation completion), 200000 void, 310000 balance (field 54),
 *   330000 the state of a transaction by its reference number; 0100 030000 pre-authorisation;
 *   0220 200000 refund; 0400 reversal of the transaction with that trace number.
 * - Entry mode 03 (field 22) is a payment code read from a phone: field 2 is an account without
 *   a PIN (a wallet). Otherwise the card is that of track 2 (field 35; its 16 digits before the
 *   last ones decrypted with the TDK when field 53 says the track is encrypted), which must agree
 *   with field 2, or field 2 alone; the PIN block of field 52 is checked with the PIK.
 * Refusals: 97 unknown terminal, 03 wrong merchant, A0 missing or wrong MAC (also before a
 * sign-in), 14 unknown card, 55 wrong PIN, 51 not enough money, 25 no original, 64 amount
 * differs from the original, 61 more than the original, 40 a message it does not know.
 *
 * Tests start it in-process with start(0) on a free port (address(), stop()) and register what
 * they need; loseAnswers drops the next answers after their request has been done, as a lost
 * line would. Run alone (main) it registers the terminals and cards of the PC test programs.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AcquirerServer {
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final Charset GBK = Charset.forName("GBK");

    /** The UnionPay POS field layout, in the "number:name,TYPE;" form of the channels' specs. */
    public static final String UNIONPAY_FIELDS = "2:PAN,LLVAR-N19;3:processing code,N6;4:amount,N12;11:trace,N6;"
            + "12:time,N6;13:date,N4;14:expiry,N4;15:settlement date,N4;22:entry mode,N3;23:card sequence,N3;"
            + "25:condition,N2;26:PIN capture,N2;32:acquirer,LLVAR-N11;35:track 2,LLVAR-N37;36:track 3,LLLVAR-N104;"
            + "37:reference,AN12;38:authorisation,AN6;39:response,AN2;41:terminal,ANS8;42:merchant,ANS15;"
            + "43:merchant name,ANS40;44:additional response,LLVAR-AN25;48:private,LLLVAR-N322;49:currency,AN3;"
            + "52:PIN,B64;53:security,N16;54:balance,LLLVAR-AN20;55:IC data,LLLVAR-AN255;58:e-purse,LLLVAR-ANS100;"
            + "60:reserved,LLLVAR-N17;61:original,LLLVAR-N29;62:reserved,LLLVAR-ANS512;63:reserved,LLLVAR-AN163;"
            + "64:MAC,B64;";

    /** How a host frames, lays out and secures its messages. */
    public static class Dialect {
        public final String name;
        final byte[] headPrefix;
        final int headLength;
        final Map<Integer, FieldSpec> fields;
        final boolean ascii;
        final boolean x99Mac;

        /**
         * headPrefix: the hex bytes that start the header after the TPDU; headLength: the header's
         * bytes; fields: the layout; ascii: digits and lengths in ASCII instead of BCD; x99Mac: the
         * chained ANSI X9.9 MAC instead of the UnionPay ECB MAC.
         */
        public Dialect(String name, String headPrefix, int headLength, String fields, boolean ascii, boolean x99Mac) {
            this.name = name;
            this.headPrefix = hex(headPrefix);
            this.headLength = headLength;
            this.fields = FieldSpec.parse(fields);
            this.ascii = ascii;
            this.x99Mac = x99Mac;
        }
    }

    public static final Dialect HUASHI = new Dialect("HuaShi", "6010", 33, UNIONPAY_FIELDS, false, false);
    public static final Dialect TONGLIAN = new Dialect("TongLian", "6031", 7,
            UNIONPAY_FIELDS.replace("41:terminal,ANS8", "41:terminal,ANS11"), true, true);
    public static final Dialect YITONG = new Dialect("YiTong", "6031", 7, UNIONPAY_FIELDS, false, false);

    public static class Terminal {
        public final Dialect dialect;
        public final String terminalNo;
        public final String merchantNo;
        public String merchantName;
        public byte[] masterKey;
        /** The key that the master key travels under when it is downloaded. */
        public byte[] transferKey;
        /** The key card that may fetch the master key in clear. */
        public String keyCard;
        public byte[] pik;
        public byte[] mak;
        public byte[] tdk;

        Terminal(Dialect dialect, String terminalNo, String merchantNo, String merchantName, byte[] masterKey) {
            this.dialect = dialect;
            this.terminalNo = terminalNo;
            this.merchantNo = merchantNo;
            this.merchantName = merchantName;
            this.masterKey = masterKey;
        }
    }

    public static class Account {
        public final String number;
        /** Null when the account takes no PIN (a wallet paid by code). */
        public final String pin;
        public long balance;
        public long held;

        Account(String number, String pin, long balance) {
            this.number = number;
            this.pin = pin;
            this.balance = balance;
        }
    }

    public static class Txn {
        public final String kind;
        public final String terminalNo;
        public final String trace;
        public final String rrn;
        public final String auth;
        public final Account account;
        public final long amount;
        /** approved, voided, reversed or completed. */
        public String state = "approved";
        public long refunded;
        /** For a void, refund or completion: the transaction it works on. */
        Txn original;

        Txn(String kind, String terminalNo, String trace, String rrn, String auth, Account account, long amount) {
            this.kind = kind;
            this.terminalNo = terminalNo;
            this.trace = trace;
            this.rrn = rrn;
            this.auth = auth;
            this.account = account;
            this.amount = amount;
        }
    }

    /** A decoded ISO8583 message: its type and fields (digits of N fields, bytes of the others). */
    public static class Message {
        public final String type;
        final TreeMap<Integer, byte[]> fields = new TreeMap<>();
        byte[] macData;

        Message(String type) {
            this.type = type;
        }

        public String get(int i) {
            byte[] v = fields.get(i);
            return v == null ? null : new String(v, LATIN1);
        }

        public byte[] bytes(int i) {
            return fields.get(i);
        }

        void put(int i, String v) {
            if (v != null) {
                fields.put(i, v.getBytes(LATIN1));
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(type);
            for (Map.Entry<Integer, byte[]> e : fields.entrySet()) {
                sb.append(' ').append(e.getKey()).append('=').append(e.getKey() == 52 || e.getKey() == 62
                        || e.getKey() == 64 || e.getKey() == 55 ? hex(e.getValue()) : get(e.getKey()));
            }
            return sb.toString();
        }
    }

    static class Refusal extends Exception {
        final String code;

        Refusal(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    private final List<Dialect> dialects = new CopyOnWriteArrayList<>(Arrays.asList(HUASHI, TONGLIAN, YITONG));
    private final Map<String, Terminal> terminals = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    public final List<Txn> journal = new CopyOnWriteArrayList<>();
    /** Every request, as it arrived. */
    public final List<Message> requests = new CopyOnWriteArrayList<>();
    /** How many of the next answers are lost after their request has been done. */
    public volatile int loseAnswers;

    private final SecureRandom random = new SecureRandom();
    private int nextRrn = 100000;
    private ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "acquirer");
        t.setDaemon(true);
        return t;
    });

    public static AcquirerServer start(int port) {
        AcquirerServer s = new AcquirerServer();
        try {
            s.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.pool.execute(s::accept);
        return s;
    }

    /** host:port, the form of the channels' Server setting and of canyin.acquirer. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public void addDialect(Dialect d) {
        dialects.add(0, d);
    }

    public Terminal addTerminal(Dialect dialect, String terminalNo, String merchantNo, String merchantName,
            String masterKeyHex) {
        Terminal t = new Terminal(dialect, terminalNo, merchantNo, merchantName, hex(masterKeyHex));
        terminals.put(terminalNo, t);
        return t;
    }

    public Terminal terminal(String terminalNo) {
        return terminals.get(terminalNo);
    }

    /** A card with its PIN, or without one (pin null: also a wallet paid by code); the balance is in fen. */
    public Account addAccount(String number, String pin, long balance) {
        Account a = new Account(number, pin, balance);
        accounts.put(number, a);
        return a;
    }

    public Account account(String number) {
        return accounts.get(number);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket conn = c) {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            while (true) {
                int len;
                try {
                    len = in.readUnsignedShort();
                } catch (EOFException e) {
                    return;
                }
                byte[] packet = new byte[len];
                in.readFully(packet);
                byte[] answer = answer(packet);
                synchronized (this) {
                    if (loseAnswers > 0) {
                        loseAnswers--;
                        return;
                    }
                }
                if (answer == null) {
                    return;
                }
                out.writeShort(answer.length);
                out.write(answer);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("acquirer: " + e);
        }
    }

    /** The answer packet, or null when the packet cannot be read. */
    byte[] answer(byte[] packet) {
        Dialect d = null;
        Message req = null;
        for (Dialect x : dialects) {
            if (packet.length <= 5 + x.headLength
                    || !Arrays.equals(Arrays.copyOfRange(packet, 5, 5 + x.headPrefix.length), x.headPrefix)) {
                continue;
            }
            try {
                Message m = decode(x, packet, 5 + x.headLength);
                Terminal t = terminals.get(trim(m.get(41)));
                if (req == null || t != null && t.dialect == x) {
                    d = x;
                    req = m;
                }
            } catch (RuntimeException e) {
                System.out.println("acquirer: not a " + x.name + " message: " + e);
            }
        }
        if (req == null) {
            System.out.println("acquirer: unreadable packet " + hex(packet));
            return null;
        }
        requests.add(req);
        System.out.println("acquirer < " + d.name + " " + req);
        Message res = new Message(String.format("%04d", Integer.parseInt(req.type) + 10));
        for (int f : new int[] {2, 3, 4, 11, 14, 22, 23, 25, 41, 42, 49, 60, 61}) {
            if (req.bytes(f) != null) {
                res.fields.put(f, req.bytes(f));
            }
        }
        Date now = new Date();
        res.put(12, new SimpleDateFormat("HHmmss").format(now));
        res.put(13, new SimpleDateFormat("MMdd").format(now));
        Terminal t;
        String code;
        synchronized (this) {
            t = terminals.get(trim(req.get(41)));
            try {
                process(t, req, res);
                code = "00";
            } catch (Refusal r) {
                code = r.code;
            }
        }
        res.put(39, code);
        if (t != null && t.mak != null && req.bytes(64) != null) {
            res.fields.put(64, new byte[8]);
        }
        byte[] body = encode(d, res);
        if (res.bytes(64) != null) {
            byte[] mac = mac(t.dialect, t.mak, Arrays.copyOf(body, body.length - 8));
            System.arraycopy(mac, 0, body, body.length - 8, 8);
            res.fields.put(64, mac);
        }
        System.out.println("acquirer > " + res);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(packet[0]);
        out.write(packet, 3, 2);
        out.write(packet, 1, 2);
        out.write(packet, 5, d.headLength);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private void process(Terminal t, Message req, Message res) throws Refusal {
        if (t == null) {
            throw new Refusal("97");
        }
        if (!t.merchantNo.equals(trim(req.get(42)))) {
            throw new Refusal("03");
        }
        String f60 = req.get(60);
        String network = f60 != null && f60.length() >= 11 ? f60.substring(8, 11) : "";
        if ("0800".equals(req.type)) {
            if ("350".equals(network)) {
                downloadMasterKey(t, req, res);
            } else if ("360".equals(network)) {
                res.fields.put(62, ("MerchantName=" + t.merchantName).getBytes(GBK));
            } else {
                signIn(t, res);
            }
            return;
        }
        if ("0820".equals(req.type)) {
            t.pik = t.mak = t.tdk = null;
            return;
        }
        if (t.mak == null || req.bytes(64) == null || req.macData == null
                || !Arrays.equals(mac(t.dialect, t.mak, req.macData), req.bytes(64))) {
            throw new Refusal("A0");
        }
        long amount = req.get(4) == null ? 0 : Long.parseLong(req.get(4));
        String kind = req.type + "/" + req.get(3);
        if ("0400".equals(req.type)) {
            reverse(t, req.get(11), amount);
        } else if ("0200/000000".equals(kind) && "06".equals(req.get(25))) {
            Txn pre = find(t, null, req.get(38), "preauth");
            Account a = holder(t, req);
            if (pre.account != a) {
                throw new Refusal("14");
            }
            if (amount > pre.amount) {
                throw new Refusal("61");
            }
            a.held -= pre.amount;
            a.balance -= amount;
            pre.state = "completed";
            approve(res, new Txn("completion", t.terminalNo, req.get(11), rrn(), auth(), a, amount), pre);
        } else if ("0200/000000".equals(kind) || "0100/030000".equals(kind)) {
            Account a = holder(t, req);
            if (amount > a.balance - a.held) {
                throw new Refusal("51");
            }
            boolean pre = "0100".equals(req.type);
            if (pre) {
                a.held += amount;
            } else {
                a.balance -= amount;
            }
            approve(res, new Txn(pre ? "preauth" : "sale", t.terminalNo, req.get(11), rrn(), auth(), a, amount), null);
        } else if ("0200/200000".equals(kind) || "0220/200000".equals(kind)) {
            boolean refund = "0220".equals(req.type);
            Txn orig = find(t, req.get(37), null, "sale", "completion");
            Account a = refund && req.get(22) != null && req.get(22).startsWith("03") ? orig.account : holder(t, req);
            if (orig.account != a) {
                throw new Refusal("14");
            }
            if (!refund && amount != orig.amount) {
                throw new Refusal("64");
            }
            if (refund && amount > orig.amount - orig.refunded) {
                throw new Refusal("61");
            }
            a.balance += amount;
            if (refund) {
                orig.refunded += amount;
            } else {
                orig.state = "voided";
            }
            approve(res, new Txn(refund ? "refund" : "void", t.terminalNo, req.get(11), rrn(), auth(), a, amount), orig);
        } else if ("0200/310000".equals(kind)) {
            Account a = holder(t, req);
            res.put(54, "1001156C" + String.format("%012d", a.balance - a.held));
            res.put(44, String.format("%-11s%-11s", "03080000", "48020000"));
        } else if ("0200/330000".equals(kind)) {
            find(t, req.get(37), null, "sale", "completion");
            res.put(37, req.get(37));
        } else {
            throw new Refusal("40");
        }
    }

    private void approve(Message res, Txn txn, Txn original) {
        txn.original = original;
        journal.add(txn);
        res.put(37, txn.rrn);
        res.put(38, txn.auth);
        res.put(15, res.get(13));
        res.put(32, "48020000");
        res.put(44, String.format("%-11s%-11s", "03080000", "48020000"));
    }

    /** The terminal's approved transaction of a kind with that reference or authorisation number. */
    private Txn find(Terminal t, String rrn, String auth, String... kinds) throws Refusal {
        for (Txn x : journal) {
            if (x.terminalNo.equals(t.terminalNo) && "approved".equals(x.state) && Arrays.asList(kinds).contains(x.kind)
                    && (rrn == null || rrn.equals(x.rrn)) && (auth == null || auth.equals(x.auth))) {
                return x;
            }
        }
        throw new Refusal("25");
    }

    /** Undoes the terminal's transaction with the trace number; one that never came needs nothing. */
    private void reverse(Terminal t, String trace, long amount) {
        for (Txn x : journal) {
            if (!x.terminalNo.equals(t.terminalNo) || !x.trace.equals(trace) || x.amount != amount
                    || "reversed".equals(x.state)) {
                continue;
            }
            Account a = x.account;
            switch (x.kind) {
                case "sale":
                    a.balance += x.amount;
                    break;
                case "preauth":
                    a.held -= x.amount;
                    break;
                case "completion":
                    a.balance += x.amount;
                    a.held += x.original.amount;
                    x.original.state = "approved";
                    break;
                case "void":
                    a.balance -= x.amount;
                    x.original.state = "approved";
                    break;
                case "refund":
                    a.balance -= x.amount;
                    x.original.refunded -= x.amount;
                    break;
                default:
                    break;
            }
            x.state = "reversed";
            return;
        }
    }

    /** The account of the request's card or payment code, its PIN checked. */
    private Account holder(Terminal t, Message req) throws Refusal {
        boolean code = req.get(22) != null && req.get(22).startsWith("03");
        String number = req.get(2);
        if (req.get(35) != null) {
            String track = req.get(35);
            String f53 = req.get(53);
            if (f53 != null && f53.length() > 2 && f53.charAt(2) == '1') {
                int tail = (track.length() & 1) == 1 ? 1 : 2;
                int end = track.length() - tail;
                track = track.substring(0, end - 16) + hex(des(false, t.tdk, hex(track.substring(end - 16, end))))
                        + track.substring(end);
            }
            int sep = track.replace('=', 'D').indexOf('D');
            String pan = sep > 0 ? track.substring(0, sep) : track;
            if (number != null && !number.equals(pan)) {
                throw new Refusal("14");
            }
            number = pan;
        }
        Account a = number == null ? null : accounts.get(number);
        if (a == null || code && a.pin != null) {
            throw new Refusal("14");
        }
        if (a.pin != null) {
            byte[] block = req.bytes(52);
            if (block == null) {
                throw new Refusal("55");
            }
            byte[] clear = des(false, t.pik, block);
            byte[] pan = hex("0000" + number.substring(number.length() - 13, number.length() - 1));
            for (int i = 0; i < 8; i++) {
                clear[i] ^= pan[i];
            }
            String digits = hex(clear);
            int len = Integer.parseInt(digits.substring(0, 2));
            if (len < 4 || len > 12 || !digits.substring(2, 2 + len).equals(a.pin)) {
                throw new Refusal("55");
            }
        }
        return a;
    }

    private void signIn(Terminal t, Message res) {
        t.pik = randomKey(16);
        t.mak = randomKey(8);
        t.tdk = randomKey(16);
        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        for (byte[] k : new byte[][] {t.pik, t.mak, t.tdk}) {
            byte[] enc = Arrays.copyOf(des(true, t.masterKey, k), 16);
            keys.write(enc, 0, 16);
            keys.write(checkValue(k), 0, 4);
        }
        res.fields.put(62, keys.toByteArray());
    }

    private void downloadMasterKey(Terminal t, Message req, Message res) throws Refusal {
        byte[] key;
        if (req.get(2) != null) {
            if (!req.get(2).equals(t.keyCard)) {
                throw new Refusal("14");
            }
            key = t.masterKey;
        } else if (t.transferKey != null) {
            key = des(true, t.transferKey, t.masterKey);
        } else {
            throw new Refusal("40");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(key, 0, 16);
        out.write(checkValue(t.masterKey), 0, 4);
        res.fields.put(62, out.toByteArray());
        byte[] name = Arrays.copyOf(t.merchantName.getBytes(GBK), 40);
        for (int i = t.merchantName.getBytes(GBK).length; i < 40; i++) {
            name[i] = ' ';
        }
        res.fields.put(43, name);
    }

    private byte[] randomKey(int len) {
        byte[] k = new byte[len];
        random.nextBytes(k);
        return k;
    }

    private String rrn() {
        return String.format("%012d", nextRrn++);
    }

    private String auth() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- codec ----

    static class FieldSpec {
        final String type;
        final int length;
        final int lengthDigits;

        FieldSpec(String type, int length, int lengthDigits) {
            this.type = type;
            this.length = length;
            this.lengthDigits = lengthDigits;
        }

        static Map<Integer, FieldSpec> parse(String spec) {
            Map<Integer, FieldSpec> m = new HashMap<>();
            for (String e : spec.split(";")) {
                if (e.trim().isEmpty()) {
                    continue;
                }
                String t = e.substring(e.lastIndexOf(',') + 1).trim();
                int ld = t.startsWith("LLLVAR-") ? 3 : t.startsWith("LLVAR-") ? 2 : 0;
                t = t.substring(ld == 3 ? 7 : ld == 2 ? 6 : 0);
                int d = 0;
                while (!Character.isDigit(t.charAt(d))) {
                    d++;
                }
                m.put(Integer.parseInt(e.substring(0, e.indexOf(':')).trim()),
                        new FieldSpec(t.substring(0, d), Integer.parseInt(t.substring(d)), ld));
            }
            return m;
        }
    }

    static Message decode(Dialect d, byte[] p, int off) {
        int[] pos = {off};
        Message m = new Message(d.ascii ? new String(p, pos[0], 4, LATIN1) : hex(Arrays.copyOfRange(p, off, off + 2)));
        pos[0] += d.ascii ? 4 : 2;
        byte[] bitmap = Arrays.copyOfRange(p, pos[0], pos[0] + 8);
        pos[0] += 8;
        for (int i = 2; i <= 64; i++) {
            if ((bitmap[(i - 1) / 8] & (0x80 >> ((i - 1) % 8))) == 0) {
                continue;
            }
            if (i == 64) {
                m.macData = Arrays.copyOfRange(p, off, pos[0]);
            }
            FieldSpec f = d.fields.get(i);
            if (f == null) {
                throw new IllegalArgumentException("field " + i);
            }
            int len = f.lengthDigits == 0 ? ("B".equals(f.type) ? f.length / 8 : f.length)
                    : Integer.parseInt(d.ascii ? new String(p, pos[0], f.lengthDigits, LATIN1)
                            : hex(Arrays.copyOfRange(p, pos[0], pos[0] + (f.lengthDigits + 1) / 2)));
            pos[0] += f.lengthDigits == 0 ? 0 : d.ascii ? f.lengthDigits : (f.lengthDigits + 1) / 2;
            if ("N".equals(f.type) && !d.ascii) {
                String digits = hex(Arrays.copyOfRange(p, pos[0], pos[0] + (len + 1) / 2));
                pos[0] += (len + 1) / 2;
                digits = f.lengthDigits == 0 ? digits.substring(digits.length() - len) : digits.substring(0, len);
                m.put(i, digits);
            } else {
                m.fields.put(i, Arrays.copyOfRange(p, pos[0], pos[0] + len));
                pos[0] += len;
            }
        }
        return m;
    }

    static byte[] encode(Dialect d, Message m) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] type = d.ascii ? m.type.getBytes(LATIN1) : hex(m.type);
        out.write(type, 0, type.length);
        byte[] bitmap = new byte[8];
        for (int i : m.fields.keySet()) {
            bitmap[(i - 1) / 8] |= 0x80 >> ((i - 1) % 8);
        }
        out.write(bitmap, 0, 8);
        for (Map.Entry<Integer, byte[]> e : m.fields.entrySet()) {
            FieldSpec f = d.fields.get(e.getKey());
            byte[] v = e.getValue();
            boolean bcd = "N".equals(f.type) && !d.ascii;
            if (f.lengthDigits == 0 && "N".equals(f.type) && v.length < f.length) {
                v = (String.format("%0" + (f.length - v.length) + "d", 0) + new String(v, LATIN1)).getBytes(LATIN1);
            } else if (f.lengthDigits == 0 && !"N".equals(f.type) && !"B".equals(f.type) && v.length < f.length) {
                byte[] padded = Arrays.copyOf(v, f.length);
                Arrays.fill(padded, v.length, f.length, (byte) ' ');
                v = padded;
            }
            if (f.lengthDigits > 0) {
                String len = String.format("%0" + f.lengthDigits + "d", v.length);
                byte[] l = d.ascii ? len.getBytes(LATIN1) : hex((f.lengthDigits & 1) == 1 ? "0" + len : len);
                out.write(l, 0, l.length);
            }
            if (bcd) {
                String digits = new String(v, LATIN1);
                if ((digits.length() & 1) == 1) {
                    digits = f.lengthDigits == 0 ? "0" + digits : digits + "0";
                }
                v = hex(digits);
            }
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    // ---- keys and MACs ----

    static byte[] des(boolean encrypt, byte[] key, byte[] data) {
        try {
            Cipher c;
            if (key.length == 8) {
                c = Cipher.getInstance("DES/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = Arrays.copyOf(key, 24);
                System.arraycopy(key, 0, k, 16, 8);
                c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            }
            return c.doFinal(Arrays.copyOf(data, (data.length + 7) & ~7));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] checkValue(byte[] key) {
        return Arrays.copyOf(des(true, key, new byte[8]), 4);
    }

    /** The UnionPay ECB MAC (8 ASCII hex digits) or the ANSI X9.9 MAC of the dialect. */
    static byte[] mac(Dialect d, byte[] key, byte[] data) {
        byte[] r = new byte[8];
        if (d.x99Mac) {
            for (int i = 0; i < data.length; i += 8) {
                for (int j = 0; j < 8 && i + j < data.length; j++) {
                    r[j] ^= data[i + j];
                }
                r = des(true, key, r);
            }
            return r;
        }
        for (int i = 0; i < data.length; i++) {
            r[i & 7] ^= data[i];
        }
        byte[] h = hex(r).getBytes(LATIN1);
        byte[] t = des(true, key, Arrays.copyOf(h, 8));
        for (int i = 0; i < 8; i++) {
            t[i] ^= h[8 + i];
        }
        return hex(des(true, key, t)).substring(0, 8).getBytes(LATIN1);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Runs alone on the port of the first argument, with the terminals and cards of the PC test programs. */
    public static void main(String[] args) throws Exception {
        AcquirerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.addTerminal(HUASHI, "77777770", "555555555555555", "测试商户", "31313131313131313131313131313131");
        s.addTerminal(YITONG, "01001794", "870451007800026", "测试商户", "00000000000000000000000000000000");
        s.addTerminal(TONGLIAN, "K0000000000", "000000000000000", "测试商户", "00000000000000000000000000000000");
        s.addTerminal(TONGLIAN, "K2000300264", "000000000000000", "测试商户", "00000000000000000000000000000000");
        s.addAccount("6227594325183289", "123456", 100000);
        s.addAccount("4563511100123858709", "000000", 100000);
        s.addAccount("6200000000000000", "123456", 100000);
        System.out.println("acquirer stand-in on " + s.address());
        Thread.currentThread().join();
    }
}
