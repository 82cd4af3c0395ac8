/*
 * Reads a book-detail response. The book fields come from the data object, then each entry of
 * data.chapters becomes a Chapter. Each Chapter is tagged with the bookId argument, because only
 * chapterid and chaptername are read from an entry. On error the helper keeps whatever was filled
 * before it, and mChapterArr stays empty rather than null.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 书籍详情及目录 */
public class ChapterHelper {
	public String articlename;
	public String articleid;
	public String author;
	public String size;
	public String intro;
	public ArrayList<Chapter> mChapterArr = new ArrayList<Chapter>();

	/** 不返回null，章节带上bookId */
	public static ChapterHelper paraseJsonStr(int bookId, String jsonStr) {
		ChapterHelper helper = new ChapterHelper();
		try {
			JSONObject data = new JSONObject(jsonStr).getJSONObject("data");
			helper.articlename = data.optString("articlename");
			// articleid is kept as the response's string, separate from the int bookId the caller
			// passes.
			helper.articleid = data.optString("articleid");
			helper.author = data.optString("author");
			helper.size = data.optString("size");
			helper.intro = data.optString("intro");
			JSONArray chapters = data.getJSONArray("chapters");
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject obj = chapters.getJSONObject(i);
				Chapter chapter = new Chapter();
				chapter.chapterId = obj.optInt("chapterid");
				chapter.chapterName = obj.optString("chaptername");
				chapter.bookId = bookId;
				helper.mChapterArr.add(chapter);
			}
		} catch (Exception e) {
			MLog.w("ChapterHelper", "", e);
		}
		return helper;
	}
}
