/*
 * Reads returncode and msg from a server reply; ActMovieDetail treats returncode 200 as success.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

public class ReturnBean {

	public int returncode;

	public String msg = "";

	/**
	 * Never returns null; an unreadable answer leaves returncode 0.
	 */
	public static ReturnBean paraseJsonStr(String jsonStr) {
		ReturnBean bean = new ReturnBean();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// optInt gives 0 when returncode is missing or not a number.
			bean.returncode = jsonObj.optInt("returncode");
			bean.msg = jsonObj.optString("msg");
		} catch (Exception e) {
			MLog.w("ReturnBean", "", e);
		}
		return bean;
	}
}
