/*
 * Turns a comment-list response into one CommentBean for each object in data. Each bean carries
 * the reviewed book's fields together with the comment's poster, posttime and posttext. Missing
 * keys give "" or 0. A parse error is logged and returns the comments read before it.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 书评，带有所评书籍的信息 */
public class CommentBean {
	public int articleid;
	public String articlename;
	public String picUrl;
	public String intro;
	public String author;
	public String size;
	public String caption;
	public String lastchapter;
	public String poster;
	/** 发表时间，单位秒 */
	public int posttime;
	public String posttext;

	/** 不返回null */
	public static ArrayList<CommentBean> paraseJsonStr(String jsonStr) {
		ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.getJSONObject(i);
				CommentBean item = new CommentBean();
				item.articleid = obj.optInt("articleid");
				item.articlename = obj.optString("articlename");
				item.picUrl = obj.optString("picurl");
				item.intro = obj.optString("intro");
				item.author = obj.optString("author");
				item.size = obj.optString("size");
				item.caption = obj.optString("caption");
				item.lastchapter = obj.optString("lastchapter");
				item.poster = obj.optString("poster");
				// Seconds, so a java.util.Date needs posttime * 1000L; a posttime of 1 becomes
				// 1000 ms.
				item.posttime = obj.optInt("posttime");
				item.posttext = obj.optString("posttext");
				comments.add(item);
			}
		} catch (Exception e) {
			MLog.w("CommentBean", "", e);
		}
		return comments;
	}
}
