/*
 * Holds the account fields of a login response, each read from a top-level key. A missing key
 * gives "". If the text is not a JSON object, every field stays null, status included, so a caller
 * testing status must allow for null.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

public class LoginInfo {
	public String userid;
	public String uname;
	public String scores;
	public String password;
	public String experience;
	public String token;
	public String secret;
	/** "success" 表示成功 */
	public String status;

	/** 不返回null，出错时status为空 */
	public static LoginInfo paraseJsonStr(String jsonStr) {
		LoginInfo info = new LoginInfo();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			info.status = obj.optString("status");
			info.userid = obj.optString("userid");
			info.uname = obj.optString("uname");
			info.scores = obj.optString("scores");
			info.password = obj.optString("password");
			info.experience = obj.optString("experience");
			info.token = obj.optString("token");
			info.secret = obj.optString("secret");
		} catch (Exception e) {
			MLog.w("LoginInfo", "", e);
		}
		return info;
	}
}
