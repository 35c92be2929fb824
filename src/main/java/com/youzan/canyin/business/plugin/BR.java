/*
 * Empty class in the plugin package that declares no members.
 */
package com.youzan.canyin.business.plugin;

public class BR {
}
