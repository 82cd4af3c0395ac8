package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.util.UiHelper;

import java.util.ArrayList;

/**
 * The third page of ActTabhost: the films opened, newest first; a tap reopens the film at the
 * picture shown last.
 */
public class HistoryPage {

	/**
	 * Made again each time the page is shown.
	 */
	public static View createView(final Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.movie_list, null);
		((TextView) view.findViewById(R.id.movie_title)).setText("历史");
		view.findViewById(R.id.movie_progressBar).setVisibility(View.GONE);
		final ArrayList<HistoryBean> histories = HistoryBean.getHistories(activity);
		ArrayList<String> rows = new ArrayList<String>();
		for (HistoryBean item : histories)
			rows.add(item.movie_name + "  看到第" + (item.pic_index + 1) + "张");
		ListView listView = (ListView) view.findViewById(R.id.movie_listview);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				UiHelper.startActDetailHistory(activity, histories.get(position));
			}
		});
		return view;
	}
}
