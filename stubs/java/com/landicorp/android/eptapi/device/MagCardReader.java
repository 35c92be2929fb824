/*
 * Stand-in for the Landi terminal's magnetic stripe reader (a device; its SDK is not served), with the
 * one-letter names its callers use. It reports the card that a test or run swipes on it (swipe) to the
 * search that is running, on the main thread as the device service does; a swipe while no search runs
 * waits for the next one. A search ends with the card it reports. a(int) keeps the tracks asked for
 * (bit 1 track 1, 2 track 2, 4 track 3), b(int) the reading mode.
 */
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.exception.RequestException;

public class MagCardReader {
    private static final MagCardReader INSTANCE = new MagCardReader();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnSearchListener listener;
    private String[] swiped;
    private int tracks = 7;
    private int mode;

    public static MagCardReader a() {
        return INSTANCE;
    }

    public void a(int tracks) {
        this.tracks = tracks;
    }

    public void b(int mode) {
        this.mode = mode;
    }

    /** Starts a search; the listener hears the next card. */
    public synchronized void a(OnSearchListener listener) throws RequestException {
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

    /** A card goes through the reader: its tracks 1 to 3, any of them null. */
    public synchronized void swipe(String track1, String track2, String track3) {
        swiped = new String[] {track1, track2, track3};
        deliver();
    }

    private void deliver() {
        if (listener == null || swiped == null) {
            return;
        }
        final OnSearchListener l = listener;
        final String[] t = swiped;
        swiped = null;
        final boolean[] valid = new boolean[3];
        for (int i = 0; i < 3; i++) {
            valid[i] = (tracks & (1 << i)) != 0 && t[i] != null && !t[i].isEmpty();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MagCardReader.this) {
                    if (listener != l) {
                        return;
                    }
                    listener = null;
                }
                l.a(valid, t);
            }
        });
    }

    public abstract static class OnSearchListener {
        /** The card: which tracks were read, and the tracks. */
        public abstract void a(boolean[] valids, String[] tracks);

        /** The read failed with the code. */
        public abstract void a(int code);

        /** The device service failed. */
        public abstract void a();

        /** The tracks in the reader's raw form; this reader gives the read tracks only. */
        public boolean a(int[] trackStates, String[] tracks) {
            return false;
        }
    }
}
