/*
 * Shows the film held by the application object: its picture through the image cache, its name,
 * score, size in M and introduction. The film must be set on MyApplication before this screen
 * starts.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.util.HeadUiHelper;

/**
 * The film given through MyApplication.setMovieCell.
 */
public class ActMovieIntro extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_intro);
		HeadUiHelper.initHeadBtn(this);
		// Read from the application object, not from the intent extras.
		MovieCell cell = ((MyApplication) getApplicationContext()).getMovieCell();
		((TextView) findViewById(R.id.movie_title)).setText("简介");
		ImgCacheManager imgCacheManager = ImgCacheManager.create(this);
		// The same drawable is used while loading and on failure, so a missing picture shows this
		// placeholder.
		imgCacheManager.configLoadingImage(R.drawable.spic);
		imgCacheManager.configLoadfailImage(R.drawable.spic);
		imgCacheManager.display((ImageView) findViewById(R.id.movie_intro_img), cell.spic);
		((TextView) findViewById(R.id.movie_intro_name)).setText(cell.name);
		((TextView) findViewById(R.id.movie_intro_score)).setText("评分：" + cell.score);
		((TextView) findViewById(R.id.movie_intro_size)).setText("大小：" + cell.size + "M");
		((TextView) findViewById(R.id.movie_intro_text)).setText(cell.intro);
	}
}
