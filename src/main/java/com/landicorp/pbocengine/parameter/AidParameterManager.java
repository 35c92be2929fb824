package com.landicorp.pbocengine.parameter;

/** The terminal's application (AID) list, one entry per AID. */
public class AidParameterManager extends ParameterManager<AidParameter> {
    private static final AidParameterManager instance = new AidParameterManager();

    public static AidParameterManager getInstance() {
        return instance;
    }

    private AidParameterManager() {
    }

    @Override
    protected byte[] toKey(AidParameter item) {
        // AIDs compare by content; two items with null AIDs also count as the same.
        return item.getAid();
    }
}
