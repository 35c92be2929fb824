package com.youzan.mobile.zanuploader.http.response;

/**
 * Answer to mkblk and bput: the block's context so far, the CRC32 of the chunk received and the
 * next offset within the block.
 */
public class BlockUploadResponse {

    /**
     * Keys must match the field names; ctx feeds the next bput or mkfile.
     */
    public String ctx;
    public long crc32;
    public long offset;
    public String host;
    public int code;
}
