/*
 * Wraps the notice items that AdItem.paraseJsonStr reads; items is never null.
 */
package com.obnerel.reader.bean;

import java.util.ArrayList;

/** 公告 */
public class AdNotice {
	public ArrayList<AdItem> items = new ArrayList<AdItem>();

	/** 不返回null */
	public static AdNotice paraseJsonStr(String jsonStr) {
		AdNotice result = new AdNotice();
		result.items = AdItem.paraseJsonStr(jsonStr);
		return result;
	}
}
