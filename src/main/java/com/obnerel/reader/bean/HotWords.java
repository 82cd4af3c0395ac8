/*
 * Joins the word field of each entry in data into one comma-separated string; parse errors are
 * logged.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

/** 热搜关键字 */
public class HotWords {

	/** 返回逗号分隔的关键字，出错时为""，不返回null */
	public static String paraseJsonStr(String jsonStr) {
		StringBuilder words = new StringBuilder();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < dataArr.length(); i++) {
				// The comma goes before every word but the first, so three entries a, b and c give
				// "a,b,c". A failure partway through returns the words joined so far.
				if (i > 0) {
					words.append(",");
				}
				words.append(dataArr.getJSONObject(i).optString("word"));
			}
		} catch (Exception e) {
			MLog.w("HotWords", "", e);
		}
		return words.toString();
	}
}
