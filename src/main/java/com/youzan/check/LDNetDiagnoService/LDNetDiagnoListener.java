package com.youzan.check.LDNetDiagnoService;

/**
 * Hears a diagnosis on the main thread: each step's lines with the progress reached (1 to 30),
 * then the whole log.
 */
public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(String log);

    /**
     * progress is a decimal string. Neither method is called after the diagnosis is stopped.
     */
    void OnNetDiagnoUpdated(String log, String progress);
}
