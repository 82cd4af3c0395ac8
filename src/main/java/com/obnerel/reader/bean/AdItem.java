/*
 * Turns an ad server response into AdItem entries, one for each object in its data array, reading
 * name, brief, downloadurl and iconurl. A missing key gives "" through optString. A malformed
 * response is logged and returns the items read before the failure, or an empty list.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 广告服务器返回的一条广告（公告、弹窗广告、推荐应用） */
public class AdItem {
	public String name = "";
	public String brief = "";
	public String downloadUrl = "";
	public String iconUrl = "";

	/** 解析{"returncode":200,"data":[...]}，不返回null */
	public static ArrayList<AdItem> paraseJsonStr(String jsonStr) {
		ArrayList<AdItem> items = new ArrayList<AdItem>();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.getJSONObject(i);
				AdItem item = new AdItem();
				item.name = obj.optString("name");
				item.brief = obj.optString("brief");
				item.downloadUrl = obj.optString("downloadurl");
				item.iconUrl = obj.optString("iconurl");
				items.add(item);
			}
		} catch (Exception e) {
			MLog.w("AdItem", "", e);
		}
		return items;
	}
}
