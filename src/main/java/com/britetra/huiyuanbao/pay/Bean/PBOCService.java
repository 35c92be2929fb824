package com.britetra.huiyuanbao.pay.Bean;

import android.content.Context;
import android.os.Bundle;

/**
 * The card operations of the Landi terminal: each searches the card, then runs its PBOC flow (online
 * ones through the acquirer). The context shows their messages.
 */
public interface PBOCService {
    /** Reads an IC or contactless card's data (no transaction). */
    void readCard(Context context, ReadCardListener listener);

    /** Reads a swiped card's tracks. */
    void checkMagcard(Context context, CheckMagcardListener listener);

    /** Online balance inquiry on an IC card. */
    void queryBalance(Context context);

    /** Online sale on an IC or contactless card. */
    void sale(Context context);

    /** Online quick-pass (contactless) sale. */
    void quickSale(Context context);

    /** The electronic cash balance of an IC or contactless card. */
    void queryEcBalance(Context context);

    /**
     * The answers of readCard: the card's data, an error with its code and message, which kind of
     * card was found, or a cancel.
     */
    interface ReadCardListener {
        void onCardRead(Bundle cardData);

        void onError(int errorCode, String message);

        void onIcCardDetected();

        void onMagCardDetected();

        void onCancelled();
    }

    /**
     * The answers of checkMagcard; it has no card-kind callbacks.
     */
    interface CheckMagcardListener {
        void onCardRead(Bundle cardData);

        void onError(int errorCode, String message);

        void onCancelled();
    }
}
