/*
 * TradeExecutor fills one of these per sale and hands it to TradeListener.onTradeFinished. A field
 * stays null, or 0, when the sale ended before the step that sets it; for example, there is no
 * trace number when the card was never read.
 */
package com.minerex.wangpostoyouzanlibrary.pos;

import java.io.Serializable;

/** A sale's outcome as the sale screen returns it. */
public class PosTradeData implements Serializable {
    private String orderNumber;
    /**
     * Six digits, 000001 to 999999, from the terminal's counter.
     */
    private String traceNumber;
    /**
     * In yuan: TradeExecutor sets fen / 100.0, so 1250 fen becomes 12.5.
     */
    private double amount;
    private String accountNumber;
    private String address;
    private String deviceSerial;
    private String tradeTime;
    /**
     * A negative code from the terminal, the host's answer code, "A0" when the answer's MAC does
     * not match, or "30" when the answer cannot be parsed.
     */
    private String resultCode;
    private String merchantAddress;
    /**
     * Set from ResponseCodes.getMessage of the result code.
     */
    private String resultMessage;
    private String terminalNumber;
    private String additionalData;

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }
}
