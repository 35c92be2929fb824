/*
 * Stand-in for the Landi terminal's CPU card driver of the IC slot (a device; its SDK is not served):
 * a(listener) powers up the card in the slot and gives its answer to reset.
 */
package com.landicorp.android.eptapi.card;

import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.BytesUtil;

public class InsertCpuCardDriver {
    /** Code of a power-up without a card in the slot. */
    public static final int ERROR_NO_CARD = 0x8F;
    /** Kind of card reported at power-up: a CPU card. */
    public static final int CPU_CARD = 1;
    /**
     * Every card gives this one answer to reset here; a real card sends its own.
     */
    private static final byte[] ATR = BytesUtil.a("3B6800000073C84000009000");

    private final InsertCardReader reader;

    public InsertCpuCardDriver(InsertCardReader reader) {
        this.reader = reader;
    }

    public void a(OnPowerupListener listener) throws RequestException {
        if (reader.card() == null) {
            listener.a(ERROR_NO_CARD);
        } else {
            listener.a(CPU_CARD, ATR.clone());
        }
    }

    public interface OnPowerupListener {
        /** The device service failed. */
        void a();

        /** Power-up failed with the code. */
        void a(int code);

        /** The card is powered: its kind and answer to reset. */
        void a(int cardType, byte[] atr);
    }
}
