/*
 * Stand-in for the Weipos terminal's LED lights (a device; its SDK is not served): state holds the
 * bits (16, 32, 64, 128) of the lights that are on.
 */
package cn.zenvavan.pos.sdk;

public class LedLightManager {
    public int state;

    public synchronized void setLedlightState(int light, boolean on) {
        state = on ? state | light : state & ~light;
    }
}
