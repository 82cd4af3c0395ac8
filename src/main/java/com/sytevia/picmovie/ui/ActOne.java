package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.adapter.MovieCellAdapter;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

/**
 * The film list: the home list, or with extras tagid / tagName the films of one tag.
 */
public class ActOne extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createView(this, getIntent().getIntExtra("tagid", 0), getIntent().getStringExtra("tagName")));
		HeadUiHelper.initHeadBtn(this);
	}

	/**
	 * Also the first page of ActTabhost. A null tagName gives the home list. The footer loads the
	 * next page of 20.
	 */
	public static View createView(final Activity activity, final int tagid, final String tagName) {
		final View view = activity.getLayoutInflater().inflate(R.layout.movie_list, null);
		((TextView) view.findViewById(R.id.movie_title)).setText(tagName == null ? "首页" : tagName);
		final ArrayList<MovieCell> movies = new ArrayList<MovieCell>();
		final MovieCellAdapter adapter = new MovieCellAdapter(activity, movies);
		final TextView footView = new TextView(activity);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, 24, 0, 24);
		ListView listView = (ListView) view.findViewById(R.id.movie_listview);
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		footView.setOnClickListener(new View.OnClickListener() {
			private int mPage = 0;

			@Override
			public void onClick(View v) {
				footView.setText("加载中...");
				footView.setEnabled(false);
				new Thread() {
					public void run() {
						final ArrayList<MovieCell> list = tagName == null ? NetDataUtil.getFirstMovieList(activity, 0, mPage)
								: NetDataUtil.getSourceMovies(activity, tagid, mPage);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.findViewById(R.id.movie_progressBar).setVisibility(View.GONE);
								movies.addAll(list);
								adapter.notifyDataSetChanged();
								// An empty page is asked for again on the next tap.
								if (!list.isEmpty())
									mPage++;
								footView.setText(list.isEmpty() ? "没有更多了" : "加载更多");
								footView.setEnabled(true);
							}
						});
					};
				}.start();
			}
		});
		footView.performClick();
		return view;
	}
}
