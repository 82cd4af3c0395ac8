/*
 * Reads message and reason from the top-level object of a server reply; on a parse error it logs,
 * and both stay null.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

public class ResultBean {
	/** "success" 表示成功 */
	public String message;
	public String reason;

	/** 不返回null */
	public static ResultBean paraseJsonStr(String jsonStr) {
		ResultBean result = new ResultBean();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			result.message = obj.optString("message");
			result.reason = obj.optString("reason");
		} catch (Exception e) {
			MLog.w("ResultBean", "", e);
		}
		return result;
	}
}
