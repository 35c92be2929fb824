/*
 * Stand-in for the Landi terminal's contactless reader (a device; its SDK is not served), with the
 * one-letter names its callers use. A test or run holds a card on it (tap: the card's data elements as
 * BER-TLV hex) and takes it away (remove); a search that runs, or the next one, hears a PRO (ISO 14443-4)
 * card on the main thread (ChipCardField), which a(kind, listener) then activates.
 */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.exception.RequestException;

public class RFCardReader extends ChipCardField<RFCardReader.OnSearchListener> {
    /** Kind of card that a search reports: a PRO card. */
    public static final int PRO_CARD = 2;
    /** Code of an activation without a card in the field. */
    public static final int ERROR_NO_CARD = 0xA7;
    private static final RFCardReader INSTANCE = new RFCardReader();

    public static RFCardReader a() {
        return INSTANCE;
    }

    /** The driver for a kind of card. */
    public RFDriver a(String kind) throws RequestException {
        return new RFDriver(kind);
    }

    /** Activates the card in the field with the driver of the kind. */
    public void a(String kind, OnActiveListener listener) throws RequestException {
        if (card() == null) {
            listener.a(ERROR_NO_CARD);
        } else {
            listener.a(new RFDriver(kind));
        }
    }

    public void tap(String chipData) {
        put(chipData);
    }

    @Override
    void found(OnSearchListener listener) {
        listener.a(PRO_CARD);
    }

    public interface OnSearchListener {
        /** A card of the kind is in the field. */
        void a(int kind);

        /** The search failed with the code. */
        void b(int code);

        /** The device service failed. */
        void a();
    }

    public interface OnActiveListener {
        void a(RFDriver driver);

        /** Activation failed with the code. */
        void a(int code);

        /** The card is of a kind the driver does not take. */
        void a(String error);

        /** The device service failed. */
        void a();
    }
}
