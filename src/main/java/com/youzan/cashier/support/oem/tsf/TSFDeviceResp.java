package com.youzan.cashier.support.oem.tsf;

/**
 * The cloud printer service's answer: a response code and a message.
 */
public class TSFDeviceResp {

    /**
     * Gson fills these fields by name, so the names must match the keys of the answer.
     */
    public int responseCode;

    public String msg;
}
