/*
 * Stand-in for the Landi terminal API's CA public key record (a vendor SDK; not served), with the
 * one-letter names its callers use: setters d_(rid), a(index), d(expiry), b(modulus), c(exponent),
 * e(checksum); getters b() (the RID) and c() (the index). Serializable, as the parameter files keep it.
 */
package com.landicorp.android.eptapi.emv.data;

import java.io.Serializable;

public class PublicKeyInfo implements Serializable {
    private byte[] rid;
    private byte index;
    private String expiry;
    private byte[] modulus;
    private byte[] exponent;
    private byte[] checksum;

    public void d_(byte[] rid) {
        this.rid = rid;
    }

    public void a(byte index) {
        this.index = index;
    }

    public void d(String expiry) {
        this.expiry = expiry;
    }

    public void b(byte[] modulus) {
        this.modulus = modulus;
    }

    public void c(byte[] exponent) {
        this.exponent = exponent;
    }

    public void e(byte[] checksum) {
        this.checksum = checksum;
    }

    public byte[] b() {
        return rid;
    }

    public byte c() {
        return index;
    }
}
