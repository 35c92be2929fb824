/*
 * Empty class in the asset package that declares no members.
 */
package com.youzan.canyin.business.asset;

public class BR {
}
