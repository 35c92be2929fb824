package com.minerex.wangpostoyouzanlibrary.trade;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/** Waits for a card swiped on the WangPOS terminal's magnetic reader. */
public class CardReader {
    /**
     * Volatile, so stop() from another thread ends the poll within one 100 ms sleep. Nothing
     * resets it, so once stopped every later read returns null.
     */
    private volatile boolean stopped;

    /** Tracks 1 to 3 of the card, or null when stopped or after the seconds. */
    public String[] read(int seconds) throws InterruptedException {
        MagneticReader reader = WeiposImpl.as().openMagneticReader();
        // Computed in long, so a long wait doesn't overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!stopped && System.currentTimeMillis() < end) {
            String[] tracks = reader.getCardDecodeThreeTrackData();
            // A swipe counts only once track 2 (index 1) is read. A read without it keeps polling.
            if (tracks != null && tracks[1] != null) {
                return tracks;
            }
            // An interrupt during the sleep throws out of read.
            Thread.sleep(100);
        }
        return null;
    }

    public void stop() {
        stopped = true;
    }
}
