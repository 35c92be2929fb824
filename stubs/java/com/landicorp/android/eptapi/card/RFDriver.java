/*
 * Stand-in for the Landi terminal's contactless card driver (a device; its SDK is not served): the
 * driver of an activated card, of the kind it was asked for (PRO, CPU).
 */
package com.landicorp.android.eptapi.card;

public class RFDriver {
    public final String kind;

    public RFDriver(String kind) {
        this.kind = kind;
    }
}
