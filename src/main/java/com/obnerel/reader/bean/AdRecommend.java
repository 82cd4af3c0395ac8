/*
 * Wraps the recommended-app items that AdItem.paraseJsonStr reads; items is never null.
 */
package com.obnerel.reader.bean;

import java.util.ArrayList;

/** 推荐应用 */
public class AdRecommend {
	public ArrayList<AdItem> items = new ArrayList<AdItem>();

	/** 不返回null */
	public static AdRecommend paraseJsonStr(String jsonStr) {
		AdRecommend result = new AdRecommend();
		result.items = AdItem.paraseJsonStr(jsonStr);
		return result;
	}
}
