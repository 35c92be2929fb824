/*
 * Stand-in for the Landi terminal's IC card slot (a device; its SDK is not served), with the one-letter
 * names its callers use. A test or run inserts a chip card (insert: the card's data elements as BER-TLV
 * hex, as an issuer personalises them) and takes it out (remove); a search that runs, or the next one,
 * hears the card on the main thread (ChipCardField). a("CPU") gives the driver that powers the card up.
 */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.card.InsertCpuCardDriver;

public class InsertCardReader extends ChipCardField<InsertCardReader.OnSearchListener> {
    private static final InsertCardReader INSTANCE = new InsertCardReader();

    private final InsertCpuCardDriver cpu = new InsertCpuCardDriver(this);

    public static InsertCardReader a() {
        return INSTANCE;
    }

    /** The driver of a card kind; the slot drives CPU cards only. */
    public InsertCpuCardDriver a(String kind) {
        return "CPU".equals(kind) ? cpu : null;
    }

    public void insert(String chipData) {
        put(chipData);
    }

    @Override
    void found(OnSearchListener listener) {
        listener.f();
    }

    public interface OnSearchListener {
        /** The search failed with the code. */
        void a(int code);

        /** The device service failed. */
        void a();

        /** A card is in the slot. */
        void f();
    }
}
