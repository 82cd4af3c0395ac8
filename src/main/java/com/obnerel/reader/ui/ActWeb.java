/*
 * Runs the online store screen, where each tab button either switches the list shown or, for
 * search, opens ActSearch. The list state is the triple mTab, mSortId and mPage. showList resets
 * it to page 0, and loadPage fetches that page on a worker thread, appending the result only if
 * the triple still matches when it returns. The category tab first loads the category names into a
 * scrolling row; each entry restarts the list with its sort id. The footer row loads the next
 * page.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.util.ArrayList;

/**
 * The online book store: recommended, ranking and category lists (the Constants.TAB_* order of the
 * tab row), paged by the footer row; the search tab opens ActSearch.
 */
public class ActWeb extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Each id's index is its tab number, so this order must match the Constants.TAB_* values used
	 * by showTab, onClick and loadPage.
	 */
	private static final int[] TAB_IDS = { R.id.web_tab_recommend, R.id.web_tab_topic, R.id.web_tab_category, R.id.web_tab_search };
	private ArrayList<BookWeb> mBooks = new ArrayList<BookWeb>();
	private RecommendAdapter mAdapter;
	private LinearLayout mCategoryLayout;
	private View mProgressBar;
	private Handler mHandler = new Handler();
	/**
	 * mSortId only matters for the category tab. mPage is the next page to request and advances
	 * only after a page arrives for the current list.
	 */
	private int mTab, mSortId, mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		UiHelper.initHead(this, "书城");
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		mCategoryLayout = (LinearLayout) findViewById(R.id.web_category_layout);
		mProgressBar = findViewById(R.id.web_progressBar);
		ListView listView = (ListView) findViewById(R.id.web_listview);
		// The ListView counts the footer as the position just past the last book, which
		// onItemClick uses to load the next page.
		TextView footTV = (TextView) getLayoutInflater().inflate(R.layout.foot_view, null);
		footTV.setText("加载更多");
		listView.addFooterView(footTV);
		mAdapter = new RecommendAdapter(this, mBooks);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		showTab(Constants.TAB_RECOMMEND);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				if (Constants.TAB_SEARCH == i) {
					UiHelper.startActSearch(this);
				} else {
					showTab(i);
				}
			}
		}
	}

	private void showTab(int tab) {
		mTab = tab;
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(i == tab ? Color.rgb(0xcc, 0x33, 0x00) : Color.DKGRAY);
		}
		findViewById(R.id.web_category_scroll).setVisibility(Constants.TAB_CATEGORY == tab ? View.VISIBLE : View.GONE);
		// Categories are fetched only while the row is empty. The list is cleared first so that no
		// books from another tab show while they load; showCategorys then opens the first
		// category's list.
		if (Constants.TAB_CATEGORY == tab && 0 == mCategoryLayout.getChildCount()) {
			mBooks.clear();
			mAdapter.notifyDataSetChanged();
			loadCategorys();
		} else {
			// Other tabs, and the category tab once its row is filled, restart from page 0 with
			// the last chosen sort id.
			showList(mSortId);
		}
	}

	private void showList(int sortId) {
		mSortId = sortId;
		mPage = 0;
		mBooks.clear();
		mAdapter.notifyDataSetChanged();
		loadPage();
	}

	/** Loads page mPage of the current list; an answer for a list or page no longer shown is dropped. */
	private void loadPage() {
		// These copies, taken before the thread starts, identify the request. Comparing them with
		// the fields later drops a stale answer, such as a recommend page 0 that arrives after the
		// user switched to ranking.
		final int tab = mTab, sortId = mSortId, page = mPage;
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookWeb> books = Constants.TAB_RECOMMEND == tab ? NetDataUtil.getIndexList(ActWeb.this, NetWorkSetting.INDEX_PAGE_URL, page)
						: Constants.TAB_TOPIC == tab ? NetDataUtil.getTopicList(ActWeb.this, NetWorkSetting.TOPIC_URL, page)
						: NetDataUtil.getCategoryDetailList(NetWorkSetting.category_detail_URL, ActWeb.this, sortId, page);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (tab == mTab && sortId == mSortId && page == mPage) {
							mBooks.addAll(books);
							mAdapter.notifyDataSetChanged();
							// mPage is set from the captured page, so if the footer is tapped
							// twice for page 3, the first answer moves mPage to 4 and the second
							// answer no longer matches and is dropped.
							mPage = page + 1;
							mProgressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	private void loadCategorys() {
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<CategoryBean> categorys = NetDataUtil.getCategorys(NetWorkSetting.category_URL, ActWeb.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showCategorys(categorys);
					}
				});
			}
		}.start();
	}

	private void showCategorys(ArrayList<CategoryBean> categorys) {
		mProgressBar.setVisibility(View.GONE);
		for (final CategoryBean category : categorys) {
			TextView categoryTV = (TextView) getLayoutInflater().inflate(R.layout.foot_view, mCategoryLayout, false);
			categoryTV.setText(category.sortname + "(" + category.count + ")");
			categoryTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showList(category.sortid);
				}
			});
			mCategoryLayout.addView(categoryTV);
		}
		// The first category's list is opened only if the user is still on the category tab when
		// the names arrive.
		if (Constants.TAB_CATEGORY == mTab && !categorys.isEmpty()) {
			showList(categorys.get(0).sortid);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the last book belong to the footer row; rows whose adtype is "ad" are not
		// opened.
		if (position < mBooks.size()) {
			if (!"ad".equals(mBooks.get(position).adtype.trim())) {
				UiHelper.startChapterActivity(getApplicationContext(), mBooks.get(position));
			}
		} else {
			loadPage();
		}
	}
}
