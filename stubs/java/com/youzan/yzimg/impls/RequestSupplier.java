// Stand-in for the maker's unserved com.youzan.yzimg library: rewrites an image URI before it is
// requested.
package com.youzan.yzimg.impls;

import android.net.Uri;

public abstract class RequestSupplier {
    public abstract Uri filterUri(Uri uri) throws Exception;
}
