/*
 * Turns a server answer whose "data" array holds one object per picture of a film into MovieDetail
 * items, in array order.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One picture of a film.
 */
public class MovieDetail {

	public String id;

	public String movieid;

	public String picurl;

	public String content;

	/**
	 * Never returns null; after an error the pictures parsed so far are kept.
	 */
	public static ArrayList<MovieDetail> paraseJsonStr(String jsonStr) {
		ArrayList<MovieDetail> details = new ArrayList<MovieDetail>();
		try {
			// An answer that is not an object, or that has no "data" array, throws here and gives
			// an empty list. The catch takes any Exception, so it is only logged.
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int j = 0; j < dataArr.length(); j++) {
				JSONObject jsonObj1 = dataArr.getJSONObject(j);
				MovieDetail item = new MovieDetail();
				item.id = jsonObj1.optString("id");
				item.movieid = jsonObj1.optString("movieid");
				item.picurl = jsonObj1.optString("picurl");
				item.content = jsonObj1.optString("content");
				details.add(item);
			}
		} catch (Exception e) {
			MLog.w("MovieDetail", "", e);
		}
		return details;
	}
}
