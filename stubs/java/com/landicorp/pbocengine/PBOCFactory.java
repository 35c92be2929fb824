/*
 * Stand-in for the Landi PBOC engine's factory (a vendor SDK; not served): a() gives the terminal's one
 * engine.
 */
package com.landicorp.pbocengine;

public class PBOCFactory {
    private static final PBOCEngine ENGINE = new PBOCEngine();

    public static PBOCEngine a() {
        return ENGINE;
    }
}
