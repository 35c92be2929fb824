/*
 * Stand-in for the Weipos terminal's PIN entry device (a device; its SDK is not served). The code
 * only opens and drops it.
 */
package cn.zenvavan.pos.sdk;

public class Ped {
}
