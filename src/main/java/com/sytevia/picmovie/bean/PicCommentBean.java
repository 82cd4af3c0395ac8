package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the comments of the film parsed last, per picture.
 */
public class PicCommentBean {

	/** picid -> that picture's comments */
	private static final Map<String, ArrayList<PicCommentItem>> mPicComments = new ConcurrentHashMap<String, ArrayList<PicCommentItem>>();

	/**
	 * Parses every comment of a film and keeps them grouped by picture, in place of the ones kept
	 * before.
	 */
	public static Map<String, ArrayList<PicCommentItem>> paraseJsonStr(String jsonStr) {
		HashMap<String, ArrayList<PicCommentItem>> map = new HashMap<String, ArrayList<PicCommentItem>>();
		for (PicCommentItem item : paraseItems(jsonStr)) {
			if (!map.containsKey(item.picid))
				map.put(item.picid, new ArrayList<PicCommentItem>());
			map.get(item.picid).add(item);
		}
		mPicComments.clear();
		mPicComments.putAll(map);
		return map;
	}

	/**
	 * Parses one picture's comments and keeps them under picId. Never returns null.
	 */
	public static ArrayList<PicCommentItem> paraseOnePicCommentsAndSave(String jsonStr, String picId) {
		ArrayList<PicCommentItem> items = paraseItems(jsonStr);
		mPicComments.put(picId, items);
		return items;
	}

	/**
	 * The comments kept for picId; empty when none are kept.
	 */
	public static ArrayList<PicCommentItem> getPicComments(String picId) {
		ArrayList<PicCommentItem> items = mPicComments.get(picId);
		return items == null ? new ArrayList<PicCommentItem>() : items;
	}

	private static ArrayList<PicCommentItem> paraseItems(String jsonStr) {
		ArrayList<PicCommentItem> items = new ArrayList<PicCommentItem>();
		try {
			JSONArray dataArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int j = 0; j < dataArr.length(); j++) {
				JSONObject jsonObj1 = dataArr.getJSONObject(j);
				PicCommentItem item = new PicCommentItem();
				item.id = jsonObj1.optString("id");
				item.picid = jsonObj1.optString("picid");
				item.feedback = jsonObj1.optString("feedback");
				item.addtime = jsonObj1.optString("addtime");
				items.add(item);
			}
		} catch (Exception e) {
			MLog.w("PicCommentBean", "", e);
		}
		return items;
	}
}
