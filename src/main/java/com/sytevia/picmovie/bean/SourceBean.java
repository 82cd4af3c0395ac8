/*
 * Describes one movie category or source with its counts and latest title, read from a JSON
 * response whose data field holds an array of category objects. paraseJsonStr parses the same way
 * as the MovieCell parser. Missing keys fall back to org.json defaults, and any error is logged
 * and stops parsing, returning the items built so far.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceBean extends AdInfo {

	/**
	 * id
	 */
	public int tagid;

	public String name;

	public int total_count;

	public int new_count;

	public String last_movie;

	/**
	 * Kept as text, unlike the other totals, because it is read with optString.
	 */
	public String total_played;

	public int total_ding;

	public int total_cai;
	
	public static ArrayList<SourceBean> paraseJsonStr(String jsonStr){
		ArrayList<SourceBean> sourceBeans = new ArrayList<SourceBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.optInt("total");
			jsonObj.optString("returncode");
			String tagStr = jsonObj.optString("data");
			// A missing data field gives an empty string, which fails to parse and yields an empty
			// list.
			JSONArray dataArr = new JSONArray(tagStr);
			int size = dataArr.length();
			for (int j = 0; j < size; j++) {
				JSONObject jsonObj1 = dataArr.getJSONObject(j);
				SourceBean item = new SourceBean();
				item.tagid = jsonObj1.optInt("tagid");
				item.name = jsonObj1.optString("name");
				item.total_count = jsonObj1.optInt("total_count");
				item.new_count = jsonObj1.optInt("new_count");
				item.last_movie = jsonObj1.optString("last_movie");
				
				item.total_played = jsonObj1.optString("total_played");
				item.total_ding = jsonObj1.optInt("total_ding");
				item.total_cai = jsonObj1.optInt("total_cai");

				sourceBeans.add(item);
			}
		} catch (JSONException e) {
			MLog.w("SourceBean", "", e);
		} catch (Exception e) {
			MLog.w("SourceBean", "", e);
		}
		return sourceBeans;
	}	
}
