package com.britetra.huiyuanbao.pay.bao5;

/** The outcome of a pay step: its code (i) and message (j). */
public class MinerexPayRet {
    private String code;
    private String message;

    public void i(String code) {
        this.code = code;
    }

    public void j(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
