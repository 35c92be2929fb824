/*
 * Carries no data; it only serves as the item type ShopNavItemViewBinder binds.
 */
package com.youzan.canyin.business.overview.ui;

public class ShopNavItem {
}
