/*
 * Static helpers that build intents to open the movie detail, intro and tab host screens. Detail
 * screens get the movie id as a String plus the name, and also a picture index when opened from
 * history. The intro screen gets its movie through the application object instead of the intent.
 */
package com.sytevia.picmovie.util;

import android.content.Context;
import android.content.Intent;

import com.obnerel.reader.MyApplication;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;

public class UiHelper {

	public static void startActDetail(Context context, MovieCell item) {
		Intent intent = new Intent(context, ActMovieDetail.class);
		// The id is sent as a String; ActMovieDetail reads "movieID" and "moiveName" with these types.
		intent.putExtra("movieID", item.id + "");
		intent.putExtra("moiveName", item.name);
		context.startActivity(intent);
	}

	public static void startActDetailHistory(Context context, HistoryBean item) {
		Intent intent = new Intent(context, ActMovieDetail.class);
		// Same String conversion and same extra keys as startActDetail, so both paths open the
		// detail screen the same way.
		intent.putExtra("movieID", item.movieID + "");
		intent.putExtra("moiveName", item.movie_name);
		intent.putExtra("index", item.pic_index);
		context.startActivity(intent);
	}

	public static void startActIntro(Context context, MovieCell item) {
		((MyApplication) context.getApplicationContext()).setMovieCell(item);
		Intent intent = new Intent(context, ActMovieIntro.class);
		context.startActivity(intent);
	}

	public static void startMoiveTabhost(Context context) {
		// No extras are attached; the tab host opens in its default state.
		Intent intent = new Intent(context, ActTabhost.class);
		context.startActivity(intent);
	}
}
