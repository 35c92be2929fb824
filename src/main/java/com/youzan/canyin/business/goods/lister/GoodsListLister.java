/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.canyin.business.goods.lister;

public class GoodsListLister {
}
