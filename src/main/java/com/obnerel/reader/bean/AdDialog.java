/*
 * Wraps the pop-up ad items that AdItem.paraseJsonStr reads; items is never null.
 */
package com.obnerel.reader.bean;

import java.util.ArrayList;

/** 弹窗广告 */
public class AdDialog {
	public ArrayList<AdItem> items = new ArrayList<AdItem>();

	/** 不返回null */
	public static AdDialog paraseJsonStr(String jsonStr) {
		AdDialog result = new AdDialog();
		result.items = AdItem.paraseJsonStr(jsonStr);
		return result;
	}
}
