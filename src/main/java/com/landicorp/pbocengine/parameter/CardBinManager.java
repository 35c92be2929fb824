package com.landicorp.pbocengine.parameter;

import java.nio.charset.StandardCharsets;

/** The terminal's card BIN list: the leading digits of the card numbers it knows, one entry each. */
public class CardBinManager extends ParameterManager<String> {
    private static final CardBinManager instance = new CardBinManager();

    /**
     * Typed as the base class, so callers see only ParameterManager's methods.
     */
    public static ParameterManager<String> getInstance() {
        return instance;
    }

    private CardBinManager() {
    }

    @Override
    protected byte[] toKey(String bin) {
        // Equal strings are one entry. Non-ASCII characters become '?' and may share a key.
        return bin.getBytes(StandardCharsets.US_ASCII);
    }
}
