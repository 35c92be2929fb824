package com.minerex.wangpostoyouzanlibrary.callback;

import java.util.HashMap;

/** Hears a pay's outcome: result (Boolean), code and info. */
public interface PayCallback {
    /**
     * The map's keys are result, true only for code "00", then code and info as strings.
     */
    void onResult(HashMap<String, Object> result);
}
