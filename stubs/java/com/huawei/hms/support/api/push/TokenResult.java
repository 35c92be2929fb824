// Plain stand-in for Huawei HMS (not served): the result of a token request.
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

public class TokenResult {

    private final TokenResp tokenResp;

    public TokenResult(TokenResp tokenResp) {
        this.tokenResp = tokenResp;
    }

    public TokenResp getTokenRes() {
        return tokenResp;
    }
}
