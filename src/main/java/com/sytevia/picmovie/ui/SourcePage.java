/*
 * Builds the categories page. The list starts empty with its progress bar showing. A background
 * thread fetches the categories, and the UI thread then hides the bar and fills the adapter.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.adapter.SourceAdapter;
import com.sytevia.picmovie.bean.SourceBean;
import com.sytevia.picmovie.http.NetDataUtil;

import java.util.ArrayList;

/**
 * The second page of ActTabhost: the film categories; a row opens ActOne with its tag.
 */
public class SourcePage {

	/**
	 * Loaded once; ActTabhost keeps the page.
	 */
	public static View createView(final Activity activity) {
		final View view = activity.getLayoutInflater().inflate(R.layout.movie_list, null);
		((TextView) view.findViewById(R.id.movie_title)).setText("分类");
		final ArrayList<SourceBean> sources = new ArrayList<SourceBean>();
		final SourceAdapter adapter = new SourceAdapter(activity, sources);
		((ListView) view.findViewById(R.id.movie_listview)).setAdapter(adapter);
		new Thread() {
			public void run() {
				// Runs off the UI thread; the list reaches the adapter only inside runOnUiThread.
				final ArrayList<SourceBean> list = NetDataUtil.getSource(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.findViewById(R.id.movie_progressBar).setVisibility(View.GONE);
						// sources is the adapter's backing list, so adding to it and then
						// notifying is what shows the rows.
						sources.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
		return view;
	}
}
