/*
 * Turns a SignInResponse into a TokenInfoItem by copying the access token, lifetime, refresh
 * token, scope and token type. The session id is not copied and stays null.
 */
package com.youzan.benedict.signin;

import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.signin.remote.response.SignInResponse;

import rx.functions.Func1;

final class BenedictAccountSignIn$2 implements Func1<SignInResponse, TokenInfoItem> {
    @Override
    public TokenInfoItem call(final SignInResponse signInResponse) {
        final TokenInfoItem tokenInfoItem = new TokenInfoItem();
        tokenInfoItem.setAccessToken(signInResponse.accessToken);
        tokenInfoItem.setExpiresIn(signInResponse.expiresIn);
        tokenInfoItem.setRefreshToken(signInResponse.refreshToken);
        tokenInfoItem.setScope(signInResponse.scope);
        tokenInfoItem.setTokenType(signInResponse.tokenType);
        return tokenInfoItem;
    }
}
