/*
 * Builds its screen in code: a title, a loading message and a list. A worker thread fetches the
 * recommended apps through NetDataUtil.getRecommendAd and posts them to the UI thread. There they
 * are appended to mItems and shown as name and brief rows. Tapping a row passes that item's
 * download address and name to ADViewGallery.openAdUrl.
 */
package com.sybera.actvity.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.util.NetDataUtil;
import com.sybera.Ad.views.ADViewGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * @Description 推荐应用: the ad server's recommended apps; a tap downloads an .apk or opens the page.
 */
public class ActRecommend extends Activity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private TextView mEmptyTv;
	private ArrayList<AdItem> mItems = new ArrayList<AdItem>();
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleTv = new TextView(this);
		titleTv.setText("精品推荐");
		titleTv.setTextSize(20);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(0, 20, 0, 20);
		mEmptyTv = new TextView(this);
		mEmptyTv.setText("正在加载...");
		mEmptyTv.setGravity(Gravity.CENTER);
		mListView = new ListView(this);
		// The list shows this view while it has no rows and hides it once rows exist, so the same
		// text serves as both the loading and the empty notice.
		mListView.setEmptyView(mEmptyTv);
		mListView.setOnItemClickListener(this);
		layout.addView(titleTv);
		layout.addView(mEmptyTv);
		layout.addView(mListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(layout);
		loadData();
	}

	private void loadData() {
		new Thread() {
			public void run() {
				final ArrayList<AdItem> items = NetDataUtil.getRecommendAd(getApplicationContext()).items;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mItems.addAll(items);
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (AdItem item : mItems) {
							Map<String, String> row = new HashMap<String, String>();
							row.put("name", item.name);
							row.put("brief", item.brief);
							rows.add(row);
						}
						mListView.setAdapter(new SimpleAdapter(ActRecommend.this, rows, android.R.layout.simple_list_item_2,
								new String[] { "name", "brief" }, new int[] { android.R.id.text1, android.R.id.text2 }));
						// The text changes only after the adapter is set, so an empty answer reads
						// 暂无推荐 instead of the loading text.
						mEmptyTv.setText("暂无推荐");
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position can index mItems directly because the rows were built from mItems in
		// the same order and the list has no header.
		AdItem item = mItems.get(position);
		ADViewGallery.openAdUrl(getApplicationContext(), item.downloadUrl, item.name);
	}
}
