// Plain stand-in for Huawei HMS (not served): the answer to a token request (0 when accepted).
package com.huawei.hms.support.api.entity.push;

public class TokenResp {

    private final int retCode;
    private final String token;

    public TokenResp(int retCode, String token) {
        this.retCode = retCode;
        this.token = token;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getToken() {
        return token;
    }
}
