// Plain stand-in for the QQ SDK (not served): the error of a QQ share.
package com.tencent.tauth;

public class UiError {
}
