package com.youzan.hotpatch.model;

/**
 * How Tinker loaded the patch at start: its directory, the time it took and Tinker's load code (0 when
 * loaded); its text is the message of the load report.
 */
public class LoadResult {
    private final String path;
    /**
     * In milliseconds; toString prints it with "ms".
     */
    private final long cost;
    private final int code;

    public LoadResult(String path, long cost, int code) {
        this.path = path;
        this.cost = cost;
        this.code = code;
    }

    @Override
    public String toString() {
        return "LoadResult{path=" + path + ", cost=" + cost + "ms, code=" + code + "}";
    }
}
