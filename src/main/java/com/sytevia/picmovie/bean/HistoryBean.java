/*
 * Keeps the films a user opened, each with the index of the picture shown last, as one JSON array
 * string under a single preference key. getHistories reads that string and parses it. saveHistory
 * reads the current list, writes the new entry first and then each older entry whose movieID
 * differs, and stores the whole array back in place of the old string.
 */
package com.sytevia.picmovie.bean;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A film that was opened, with the picture shown last. The history is kept newest first, one entry
 * per film, as a JSON string through SPDataUtil.
 */
public class HistoryBean {
	private static final String TAG = "HistoryBean";
	private static final String SP_KEY_HISTORY = "movie_history";

	public String movieID;

	public String movie_name;

	public int pic_index;

	/**
	 * Never returns null.
	 */
	public static ArrayList<HistoryBean> paraseJsonStr(String jsonStr) {
		// Filled as it parses, so a JSON error partway keeps the entries read so far.
		ArrayList<HistoryBean> histories = new ArrayList<HistoryBean>();
		try {
			JSONArray dataArr = new JSONArray(jsonStr);
			for (int j = 0; j < dataArr.length(); j++) {
				JSONObject jsonObj1 = dataArr.getJSONObject(j);
				HistoryBean item = new HistoryBean();
				// optString and optInt give an empty string and 0 for a missing key, so a stored
				// entry with a field missing is still read.
				item.movieID = jsonObj1.optString("movieid");
				item.movie_name = jsonObj1.optString("movie_name");
				item.pic_index = jsonObj1.optInt("pic_index");
				histories.add(item);
			}
		} catch (JSONException e) {
			MLog.w(TAG, "", e);
		}
		return histories;
	}

	public static ArrayList<HistoryBean> getHistories(Context context) {
		// The default "[]" makes a first run, with nothing stored yet, parse to an empty list.
		return paraseJsonStr(new SPDataUtil(context).getStringValue(SP_KEY_HISTORY, "[]"));
	}

	/**
	 * Puts the film first, in place of its older entry.
	 */
	public static void saveHistory(Context context, String movieID, String movieName, int picIndex) {
		ArrayList<HistoryBean> histories = getHistories(context);
		HistoryBean item = new HistoryBean();
		item.movieID = movieID;
		item.movie_name = movieName;
		item.pic_index = picIndex;
		JSONArray dataArr = new JSONArray();
		try {
			dataArr.put(item.toJson());
			for (HistoryBean history : histories) {
				// Dropping the film's older entry keeps one entry per film: stored [B, A, C] and
				// saving A gives [A, B, C].
				if (!history.movieID.equals(movieID))
					dataArr.put(history.toJson());
			}
		} catch (JSONException e) {
			MLog.w(TAG, "", e);
		}
		// Runs even after a JSON error, and then stores only the entries put before it.
		new SPDataUtil(context).saveStringValue(SP_KEY_HISTORY, dataArr.toString());
	}

	private JSONObject toJson() throws JSONException {
		return new JSONObject().put("movieid", movieID).put("movie_name", movie_name).put("pic_index", pic_index);
	}
}
