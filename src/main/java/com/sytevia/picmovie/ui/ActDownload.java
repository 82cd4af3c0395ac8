package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

/**
 * The films queued for download, newest first, with the pictures fetched so far.
 */
public class ActDownload extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		setContentView(createView(this));
		HeadUiHelper.initHeadBtn(this);
	}

	/**
	 * Also the fourth page of ActTabhost, made again each time it is shown.
	 */
	public static View createView(Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.movie_list, null);
		((TextView) view.findViewById(R.id.movie_title)).setText("下载");
		view.findViewById(R.id.movie_progressBar).setVisibility(View.GONE);
		ArrayList<String> rows = new ArrayList<String>();
		// queryCellList gives null when nothing is stored.
		ArrayList<MovieCell> cells = new ProviderCell(activity).queryCellList(100);
		if (cells != null) {
			for (MovieCell cell : cells) {
				int[] progress = DownContainer.mProgress.get(cell.id);
				rows.add(cell.name + (progress == null ? "" : "  已下载 " + progress[0] + "/" + progress[1]));
			}
		}
		((ListView) view.findViewById(R.id.movie_listview)).setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, rows));
		return view;
	}
}
