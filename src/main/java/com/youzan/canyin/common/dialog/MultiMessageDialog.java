/*
 * Declares only an empty nested Builder with no fields or methods.
 */
package com.youzan.canyin.common.dialog;

public class MultiMessageDialog {


    public static class Builder {
    }
}
