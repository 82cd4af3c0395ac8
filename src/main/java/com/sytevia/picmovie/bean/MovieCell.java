/*
 * Holds one movie entry, or an ad row through the inherited AdInfo fields, as read from a JSON
 * response, plus optional decoded bitmaps kept for quick display. paraseJsonStr reads the
 * response's data field as a JSON array and builds one MovieCell per element. It never throws:
 * errors are logged and it returns whatever it had built so far.
 */
package com.sytevia.picmovie.bean;

import android.graphics.Bitmap;

import com.obnerel.commonsurport.MLog;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCell extends AdInfo {

	public String id;

	/**
	 * Starts as an empty string, and parsing overwrites it with optString, which also gives an
	 * empty string when the key is missing.
	 */
	public String name = "";

	public String author;

	// 演员
	public String actor;

	public String intro;

	// 评分
	public double score;

	public String coming;

	public String showtime;

	public String coming_time;

	// 简短 二级标题
	public String sub_title;

	// 标签
	public String tags;



	// 小图
	public String spic;

	// 大图
	public String bpic;

	// 砍次数
	public int jian;

	// 顶次数
	public int ding;

	public int played;

	public long online_time;

	public String zoneid;

	public int cai;

	public int hot;

	public String size;

	public int bak_int;

	public String bak_str;

	// 加载下来的图片缓存,用于快速显示
	public Bitmap spicBmp;

	public Bitmap bpicBmp;

	/**
	 * Set by callers to show the row with its intro panel; false selects the plain movie layout.
	 */
	public boolean bShowIntro = false;
	
	public static ArrayList<MovieCell> paraseJsonStr(String jsonStr){
		ArrayList<MovieCell> movieCells = new ArrayList<MovieCell>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.optInt("returncode");
			
			String groupStr = jsonObj.optString("data");
			// data is read as a string and parsed again; if it is missing, the empty string fails
			// to parse and the method returns an empty list.
			JSONArray dataArr = new JSONArray(groupStr);
			int size = dataArr.length();
			for (int j = 0; j < size; j++) {
				JSONObject jsonObj1 = dataArr.getJSONObject(j);
				
				MovieCell item = new MovieCell();
				item.spic = jsonObj1.optString("spic");
				item.bpic = jsonObj1.optString("bpic");
				item.id = jsonObj1.optString("id");
				item.name = jsonObj1.optString("name");
				item.author = jsonObj1.optString("author");
				item.actor = jsonObj1.optString("actor");
				item.intro = jsonObj1.optString("intro");
				
				// optDouble gives NaN when score is absent or not numeric, while the optInt and
				// optLong calls below fall back to 0.
				item.score = jsonObj1.optDouble("score");
				item.showtime = jsonObj1.optString("showtime");
				
				item.coming = jsonObj1.optString("coming");
				item.coming_time = jsonObj1.optString("coming_time");
				item.sub_title = jsonObj1.optString("sub_title");
				
				item.jian = jsonObj1.optInt("jian");
				item.ding = jsonObj1.optInt("ding");
				item.played = jsonObj1.optInt("played");
				
				item.hot = jsonObj1.optInt("hot");
				item.online_time = jsonObj1.optLong("online_time");
				item.zoneid = jsonObj1.optString("zoneid");
				item.tags = jsonObj1.optString("tags");
				item.size = jsonObj1.optString("size");
				movieCells.add(item);
			}
		} catch (JSONException e) {
			MLog.w("MovieCell", "", e);
		} catch (Exception e) {
			MLog.w("MovieCell", "", e);
		}
		return movieCells;
	}
}
