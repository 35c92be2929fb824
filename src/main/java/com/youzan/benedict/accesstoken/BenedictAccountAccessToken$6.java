/*
 * Rx map step that unwraps a BooleanResponse by returning its response field, so a null field is
 * passed on as null.
 */
package com.youzan.benedict.accesstoken;

import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.model.BooleanResponse;

import rx.functions.Func1;

final class BenedictAccountAccessToken$6
        implements Func1<BooleanResponse, BooleanItem> {
    BenedictAccountAccessToken$6() {
    }

    @Override
    public BooleanItem call(BooleanResponse ref) {
        return ref.response;
    }
}
