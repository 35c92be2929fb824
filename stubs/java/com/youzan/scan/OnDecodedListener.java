// Stand-in for the maker's unserved com.youzan.scan library: hears the text of a decoded code.
package com.youzan.scan;

public interface OnDecodedListener {
    void onDecoded(String text);
}
