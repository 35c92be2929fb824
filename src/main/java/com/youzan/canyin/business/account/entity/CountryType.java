/*
 * Declares an empty marker interface with no members.
 */
package com.youzan.canyin.business.account.entity;

public interface CountryType {
}
