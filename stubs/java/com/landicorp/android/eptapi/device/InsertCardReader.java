/*
 * Stand-in for the Landi terminal's IC card slot (a device; its SDK is not served), with the one-letter
 * names its callers use. A test or run inserts a chip card (insert: the card's data elements as BER-TLV
 * hex, as an issuer personalises them) and takes it out (remove); a search that runs, or the next one,
 * hears the card on the main thread. a("CPU") gives the driver that powers the card up.
 */
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.card.InsertCpuCardDriver;
import com.landicorp.android.eptapi.exception.RequestException;

public class InsertCardReader {
    private static final InsertCardReader INSTANCE = new InsertCardReader();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final InsertCpuCardDriver cpu = new InsertCpuCardDriver(this);
    private OnSearchListener listener;
    private String card;

    public static InsertCardReader a() {
        return INSTANCE;
    }

    /** The driver of a card kind; the slot drives CPU cards only. */
    public InsertCpuCardDriver a(String kind) {
        return "CPU".equals(kind) ? cpu : null;
    }

    public synchronized void a(OnSearchListener listener) throws RequestException {
        if (listener == null) {
            throw new RequestException("no listener");
        }
        this.listener = listener;
        deliver();
    }

    public synchronized void b() throws RequestException {
        listener = null;
    }

    public synchronized void insert(String chipData) {
        card = chipData;
        deliver();
    }

    public synchronized void remove() {
        card = null;
    }

    /** The data of the card in the slot, or null. */
    public synchronized String card() {
        return card;
    }

    private void deliver() {
        if (listener == null || card == null) {
            return;
        }
        final OnSearchListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (InsertCardReader.this) {
                    if (listener != l) {
                        return;
                    }
                    listener = null;
                }
                l.f();
            }
        });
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
