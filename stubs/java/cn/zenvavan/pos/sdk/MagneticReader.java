/*
 * Stand-in for the Weipos terminal's magnetic card reader (a device; its SDK is not served). It hands
 * out the tracks of the card that a test or run swipes on it (swipe), once: reading clears them, as
 * the device forgets a swipe once it is read.
 */
package cn.zenvavan.pos.sdk;

public class MagneticReader {
    private String[] tracks;

    /** A card goes through the reader; tracks 1 to 3, any of them null. */
    public synchronized void swipe(String track1, String track2, String track3) {
        tracks = new String[] {track1, track2, track3};
    }

    /** Track 2 of the last swipe ("PAN=..."), or null. */
    public synchronized String getCardDecodeData() {
        String[] t = getCardDecodeThreeTrackData();
        return t == null ? null : t[1];
    }

    /** Tracks 1 to 3 of the last swipe, or null. */
    public synchronized String[] getCardDecodeThreeTrackData() {
        String[] t = tracks;
        tracks = null;
        return t;
    }

    /** Encrypted tracks need a track key loaded in the terminal, which this reader has none of. */
    public String[] getEncrypt3TrackData(byte keyIndex) {
        return null;
    }
}
