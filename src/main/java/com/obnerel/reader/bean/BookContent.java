/*
 * Returns the chapter text at data.content of a JSON response; any parse error is logged and gives
 * "".
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

/** 章节内容 */
public class BookContent {

	/** 返回章节正文，出错时为"" */
	public static String paraseJsonStr(String jsonStr) {
		try {
			return new JSONObject(jsonStr).getJSONObject("data").optString("content");
		} catch (Exception e) {
			MLog.w("BookContent", "", e);
		}
		return "";
	}
}
