/*
 * Holds printer format settings as string name/value pairs for the print methods; setProperty
 * filters what goes in, getProperty reads a value back and clear empties the map.
 */
package com.unionpay.cloudpos.printer;

import java.util.HashMap;

public class Format {
	// store the properties
	private HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * 设置指定的属性值到Format中
	 * 如果设置的值是int或者float类型的数据，请先转化成String类型，然后再作为参数
	 * 如果属性名称或属性值中含有'='或';'，不会设置成功
	 * @param attrName：属性名称
	 * @param attrValue：属性名称对应的属性值
	 */
	public void setProperty(String attrName, String attrValue) {
		// A null name or value throws NullPointerException here, and a rejected pair leaves any
		// earlier value for that name untouched.
		if (attrName.indexOf('=') == -1 && attrName.indexOf(';') == -1) {
			if (attrValue.indexOf('=') == -1 && attrValue.indexOf(';') == -1) {
				properties.put(attrName, attrValue);
			}
		}
	}

	/**
	 * 根据属性名称获取其属性值，只能获取曾经设置过的属性的值，否则返回null
	 * @param attrName：属性名称
	 */
	public String getProperty(String attrName) {
		return properties.get(attrName);
	}
	
	
	/**
	 * 清除已经设置的所有的属性
	 */
	public void clear() {
		properties.clear();
	}
}
