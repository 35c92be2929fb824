/*
 * Stand-in for the Landi PBOC engine's TLV list (a vendor SDK; not served): parse reads a string of
 * BER-TLV data objects in hex (tags of one or more bytes, short and long lengths; a constructed object
 * is kept whole), and its elements give their value as bytes, a byte, a BCD number or text.
 */
package com.landicorp.pbocengine.util;

import com.landicorp.android.eptapi.utils.BytesUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLVDataList {
    private final List<TLVData> list = new ArrayList<>();

    public static TLVDataList parse(String hex) {
        byte[] b = BytesUtil.a(hex);
        TLVDataList tlvs = new TLVDataList();
        int p = 0;
        while (p < b.length) {
            int start = p;
            if ((b[p++] & 0x1F) == 0x1F) {
                while ((b[p++] & 0x80) != 0) {
                    // further tag bytes
                }
            }
            String tag = BytesUtil.a(Arrays.copyOfRange(b, start, p));
            int len = b[p++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) {
                    len = (len << 8) | (b[p++] & 0xFF);
                }
            }
            tlvs.list.add(new TLVData(tag, Arrays.copyOfRange(b, p, p + len)));
            p += len;
        }
        return tlvs;
    }

    /** The first element with the tag, or null. */
    public TLVData getTlv(String tag) {
        for (TLVData t : list) {
            if (t.tag.equalsIgnoreCase(tag)) {
                return t;
            }
        }
        return null;
    }

    /** The elements with any of the tags, in their order in the list. */
    public List<TLVData> getTlvs(String... tags) {
        List<TLVData> found = new ArrayList<>();
        for (TLVData t : list) {
            for (String tag : tags) {
                if (t.tag.equalsIgnoreCase(tag)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    public boolean contains(String tag) {
        return getTlv(tag) != null;
    }

    public static class TLVData {
        private final String tag;
        private final byte[] value;

        TLVData(String tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        public byte[] getBytesValue() {
            return value.clone();
        }

        /** The first byte of the value. */
        public byte getByteValue() {
            return value[0];
        }

        /** The value read as BCD digits ("000000100000" is 100000). */
        public long getNumericValue() {
            return Long.parseLong(BytesUtil.a(value));
        }

        public String getTextValue() {
            return new String(value, StandardCharsets.ISO_8859_1);
        }
    }
}
