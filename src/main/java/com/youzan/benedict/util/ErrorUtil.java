/*
 * Wraps the remote library's ErrorResponseException in the medium.http class of the same simple
 * name; the parameter is fully qualified because both types share that name.
 */
package com.youzan.benedict.util;

import com.youzan.benedict.medium.http.ErrorResponseException;

public class ErrorUtil {

    @SuppressWarnings("ThrowableNotThrown")
    public static ErrorResponseException convert(com.youzan.mobile.remote.response.ErrorResponseException exception) {
        return new ErrorResponseException(exception);
    }
}
