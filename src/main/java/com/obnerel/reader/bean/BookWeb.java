/*
 * Turns an online book-list response into BookWeb entries, one for each object in data. It fills
 * the book fields and the inherited adtype. A key missing from an object gives "" or 0 through
 * optString and optInt. A parse failure is logged, and the list keeps the entries read before it.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 在线书籍，继承AdInfo以便书籍与广告共用一个列表 */
public class BookWeb extends AdInfo {
	public int articleID;
	public String articlename;
	public String picUrl;
	public String intro;
	public String author;
	public String size;
	public String caption;
	public String lastchapter;
	public int sortid;
	public String shortname;

	/** 不返回null，出错时保留已解析的条目 */
	public static ArrayList<BookWeb> paraseJsonStr(String jsonStr) {
		ArrayList<BookWeb> books = new ArrayList<BookWeb>();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.getJSONObject(i);
				BookWeb item = new BookWeb();
				item.articleID = obj.optInt("articleid");
				item.articlename = obj.optString("articlename");
				item.picUrl = obj.optString("picurl");
				item.intro = obj.optString("intro");
				item.author = obj.optString("author");
				item.size = obj.optString("size");
				item.caption = obj.optString("caption");
				item.lastchapter = obj.optString("lastchapter");
				item.sortid = obj.optInt("sortid");
				item.shortname = obj.optString("shortname");
				// adtype decides whether RecommendAdapter draws this entry as an ad row ("ad"
				// after trimming) or as a book row.
				item.adtype = obj.optString("adtype");
				books.add(item);
			}
		} catch (Exception e) {
			MLog.w("BookWeb", "", e);
		}
		return books;
	}
}
