/*
 * Rx map step that turns a token refresh response into a new TokenInfoItem by copying its five
 * fields one to one: access token, expiry, refresh token, scope and token type.
 */
package com.youzan.benedict.accesstoken;

import com.youzan.benedict.accesstoken.remote.response.RefreshTokenResponse;
import com.youzan.benedict.model.TokenInfoItem;

import rx.functions.Func1;

final class BenedictAccountAccessToken$2
        implements Func1<RefreshTokenResponse, TokenInfoItem> {
    BenedictAccountAccessToken$2() {
    }

    @Override
    public TokenInfoItem call(RefreshTokenResponse ref) {
        TokenInfoItem tokenInfoItem = new TokenInfoItem();
        tokenInfoItem.setAccessToken(ref.accessToken);
        tokenInfoItem.setExpiresIn(ref.expiresIn);
        tokenInfoItem.setRefreshToken(ref.refreshToken);
        tokenInfoItem.setScope(ref.scope);
        tokenInfoItem.setTokenType(ref.tokenType);

        return tokenInfoItem;
    }
}
