package com.tordavex.sdk.server.callback;

/**
 * Told when the patch server has the applied patch rolled back.
 */
public interface RollbackCallBack {
    /**
     * Carries no arguments: the listener learns only that a rollback happened.
     */
    void onPatchRollback();
}
