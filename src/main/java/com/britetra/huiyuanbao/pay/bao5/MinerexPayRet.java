package com.britetra.huiyuanbao.pay.bao5;

/** The outcome of a pay step: its code and message. */
public class MinerexPayRet {
    /**
     * Both stay null until set; nothing checks the code's form.
     */
    private String code;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
