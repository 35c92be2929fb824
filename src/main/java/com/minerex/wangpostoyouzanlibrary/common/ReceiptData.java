/*
 * Holds a sale's receipt as plain properties. PosUtils.saveTrade stores the whole object as Gson
 * JSON in the journal and loadTrade rebuilds it, so every field, with or without a getter,
 * round-trips under its field name. printReceipt then reads the getters and skips any line whose
 * value is null.
 */
package com.minerex.wangpostoyouzanlibrary.common;

/** What a sale's receipt prints. */
public class ReceiptData {
    /**
     * Key of the receipt in the journal: saveTrade files it under "trade_" plus this value and
     * makes it the "last" one, so two receipts with the same trace number overwrite each other.
     */
    private String traceNo;
    private String accountNumber;
    private String cardSequenceNo;
    private String merchantId;
    private String merchantName;
    /**
     * Text, not a number: printReceipt prints it after "RMB " as it stands, so "12.50" gives "RMB
     * 12.50"; null drops the amount line.
     */
    private String amount;
    private String cardNumber;
    private String operatorNumber;
    private String terminalId;
    private String tradeType;
    private String entryMode;
    private String tradeTime;
    private String authCode;
    private String remark;
    private String extraInfo;
    /**
     * TradeInfo is Serializable but has no fields, so Gson writes it as an empty object; Gson
     * leaves a null reference out of the JSON.
     */
    private TradeInfo tradeInfo;
    /**
     * Separate from authCode; the 授权码 line of printReceipt reads authCode only.
     */
    private String authorizationCode;
    private String acquirerId;
    private String emvData;
    private String issuerId;
    private String referenceNo;
    /**
     * Like the others, stored in the journal under its own name; renaming any field leaves it null
     * in receipts saved before.
     */
    private String systemReference;

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCardSequenceNo(String cardSequenceNo) {
        this.cardSequenceNo = cardSequenceNo;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOperatorNumber() {
        return operatorNumber;
    }

    public void setOperatorNumber(String operatorNumber) {
        this.operatorNumber = operatorNumber;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    /**
     * Printed as given under 日期时间; no formatting happens here.
     */
    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setSystemReference(String systemReference) {
        this.systemReference = systemReference;
    }
}
