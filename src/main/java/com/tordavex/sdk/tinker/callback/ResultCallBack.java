package com.tordavex.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

/**
 * Told on the main thread of the patch result that Tinker's result service received.
 */
public interface ResultCallBack {
    /**
     * Gets Tinker's PatchResult as the result service received it.
     */
    void onPatchResult(PatchResult result);
}
