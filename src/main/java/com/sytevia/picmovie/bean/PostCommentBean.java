/*
 * Turns the fields of a picture comment into the JSON text that is posted, using keys named after
 * the fields.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a picture comment post.
 */
public class PostCommentBean {

	public String macid;

	public String imei;

	public String movieid;

	/** picture id */
	public String id;

	public String feedback;

	public static String generateJson(PostCommentBean bean) {
		JSONObject jsonObj = new JSONObject();
		try {
			// JSONObject.put removes a key whose value is null, so an unset field is left out of
			// the text.
			jsonObj.put("macid", bean.macid).put("imei", bean.imei).put("movieid", bean.movieid)
					.put("id", bean.id).put("feedback", bean.feedback);
		} catch (JSONException e) {
			MLog.w("PostCommentBean", "", e);
		}
		return jsonObj.toString();
	}
}
