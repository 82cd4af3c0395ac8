/*
 * Turns a category response into one CategoryBean for each object in data, with sortid, sortname
 * and count. Missing keys give 0 or "". A parse error is logged and returns what was read so far,
 * which is empty if data itself is missing.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 书籍分类 */
public class CategoryBean {
	public int sortid;
	public String sortname;
	public int count;

	/** 不返回null */
	public static ArrayList<CategoryBean> paraseJsonStr(String jsonStr) {
		ArrayList<CategoryBean> categorys = new ArrayList<CategoryBean>();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.getJSONObject(i);
				CategoryBean item = new CategoryBean();
				item.sortid = obj.optInt("sortid");
				item.sortname = obj.optString("sortname");
				item.count = obj.optInt("count");
				categorys.add(item);
			}
		} catch (Exception e) {
			MLog.w("CategoryBean", "", e);
		}
		return categorys;
	}
}
