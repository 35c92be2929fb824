/*
 * Part of the stand-in for the Landi terminal's card readers (a device; its SDK is not served): what the
 * IC slot and the contactless reader share. A test or run puts a chip card in (its data elements as
 * BER-TLV hex) and takes it out (remove); a search that runs, or the next one, hears the card on the
 * main thread, once.
 */
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.exception.RequestException;

abstract class ChipCardField<L> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private L listener;
    private String card;

    /** Starts a search; the listener hears the card. */
    public synchronized void a(L listener) throws RequestException {
        if (listener == null) {
            throw new RequestException("no listener");
        }
        this.listener = listener;
        deliver();
    }

    /** Stops the search. */
    public synchronized void b() throws RequestException {
        listener = null;
    }

    synchronized void put(String chipData) {
        card = chipData;
        deliver();
    }

    public synchronized void remove() {
        card = null;
    }

    /** The data of the card that is in, or null. */
    public synchronized String card() {
        return card;
    }

    /** Tells the search's listener that a card is in. */
    abstract void found(L listener);

    private void deliver() {
        if (listener == null || card == null) {
            return;
        }
        final L l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ChipCardField.this) {
                    if (listener != l) {
                        return;
                    }
                    listener = null;
                }
                found(l);
            }
        });
    }
}
