/*
 * Stand-in for the Weipos terminal's contactless card field (a device; its SDK is not served): it
 * only keeps whether detection is on; cards reach the app through Android's NFC.
 */
package cn.zenvavan.pos.sdk;

public class PiccManager {
    public boolean detecting;

    public void startDetect() {
        detecting = true;
    }

    public void stopDetect() {
        detecting = false;
    }
}
