package com.youzan.canyin.shadows;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Fresco keeps encoded images in native memory chunks, whose library is built for Android only: under
 * Robolectric (robolectric.properties instruments the class) the chunks are Java arrays, so that
 * images load and decode in tests and in the start harness.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    /** Chunks by their start address; an address inside a chunk is its start plus an offset. */
    private static final TreeMap<Long, byte[]> CHUNKS = new TreeMap<>();
    /**
     * Addresses start at 4096 and only grow, so no chunk starts at 0 and a freed address is never
     * handed out again.
     */
    private static long next = 1 << 12;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        // A 16-byte gap follows each chunk: 100 bytes at 4096 moves next to 4212, so an address
        // just past a chunk still maps to that chunk and arraycopy throws rather than touching the
        // next one.
        next += size + 16;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] target, int offset, int count) {
        // floorEntry gives the chunk with the greatest start not above the address; an address
        // below every chunk gives null and a NullPointerException.
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), target, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] source, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(source, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long target, long source, int count) {
        Map.Entry<Long, byte[]> from = CHUNKS.floorEntry(source);
        Map.Entry<Long, byte[]> to = CHUNKS.floorEntry(target);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (target - to.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }
}
