/*
 * Stand-in for the Landi PBOC engine's magnetic card record (a vendor SDK; not served): the tracks of a
 * swipe with the account, expiry date and service code read from track 2.
 */
package com.landicorp.pbocengine.data;

public class MagCardData {
    private String track1;
    private String track2;
    private String track3;
    private String pan;
    private String expiryDate;
    private String serviceCode;

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
