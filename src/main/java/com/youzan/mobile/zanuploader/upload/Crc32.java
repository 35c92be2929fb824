package com.youzan.mobile.zanuploader.upload;

import java.util.zip.CRC32;

/**
 * CRC32 of a chunk, which Qiniu echoes back for each mkblk / bput.
 */
final class Crc32 {

    private Crc32() {
    }

    /**
     * Covers only data[offset, offset + length); the unsigned 32-bit value is returned in a long.
     */
    static long compute(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        return crc32.getValue();
    }
}
