/*
 * Holds no fields; a verification outcome is signalled only by success versus error.
 */
package com.youzan.benedict.captcha.entity;

public class VerifyCaptchaItem {

    public VerifyCaptchaItem() {

    }
}
