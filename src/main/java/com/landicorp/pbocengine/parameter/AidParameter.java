/*
 * Holds one AID's terminal parameters as a Serializable bean, so ParameterManager can write and
 * read whole lists of them with Java serialization. AidParameterManager keys its entries by getAid
 * and compares the arrays' contents.
 */
package com.landicorp.pbocengine.parameter;

import java.io.Serializable;

/** One application (AID) that the terminal takes, with its EMV/PBOC risk parameters. */
public class AidParameter implements Serializable {
    /**
     * This is the key: when an item is added to AidParameterManager, it replaces any item whose
     * aid bytes are equal.
     */
    private byte[] aid;
    private byte appSelIndicator;
    private byte[] appVersion;
    private byte[] tacDefault;
    private byte[] tacOnline;
    private byte[] tacDenial;
    private byte[] floorLimit;
    private byte[] thresholdValue;
    private byte[] maxTargetPercent;
    private byte[] targetPercent;
    private byte[] defaultDdol;
    private byte[] onlinePinCapability;
    /**
     * The four long limits are kept as given; no setter checks their range.
     */
    private long ecTransactionLimit;
    private long contactlessFloorLimit;
    private long contactlessTransactionLimit;
    private long cvmLimit;

    public byte[] getAid() {
        return aid;
    }

    /**
     * Changing the aid of an item already in a manager also changes its key, because the manager
     * reads the key again on each add.
     */
    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public void setAppSelIndicator(byte appSelIndicator) {
        this.appSelIndicator = appSelIndicator;
    }

    /**
     * Every byte-array setter stores the caller's own array, so later changes to that array show
     * in this object and in what save writes.
     */
    public void setAppVersion(byte[] appVersion) {
        this.appVersion = appVersion;
    }

    public void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public void setTacDenial(byte[] tacDenial) {
        this.tacDenial = tacDenial;
    }

    public void setFloorLimit(byte[] floorLimit) {
        this.floorLimit = floorLimit;
    }

    public void setThresholdValue(byte[] thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setMaxTargetPercent(byte[] maxTargetPercent) {
        this.maxTargetPercent = maxTargetPercent;
    }

    public void setTargetPercent(byte[] targetPercent) {
        this.targetPercent = targetPercent;
    }

    public void setDefaultDdol(byte[] defaultDdol) {
        this.defaultDdol = defaultDdol;
    }

    public void setOnlinePinCapability(byte[] onlinePinCapability) {
        this.onlinePinCapability = onlinePinCapability;
    }

    public void setEcTransactionLimit(long ecTransactionLimit) {
        this.ecTransactionLimit = ecTransactionLimit;
    }

    public void setContactlessFloorLimit(long contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    public void setContactlessTransactionLimit(long contactlessTransactionLimit) {
        this.contactlessTransactionLimit = contactlessTransactionLimit;
    }

    public void setCvmLimit(long cvmLimit) {
        this.cvmLimit = cvmLimit;
    }
}
