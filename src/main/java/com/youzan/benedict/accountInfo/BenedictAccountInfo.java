/*
 * Declares a public class with no fields or methods.
 */
package com.youzan.benedict.accountInfo;

public class BenedictAccountInfo {
}
