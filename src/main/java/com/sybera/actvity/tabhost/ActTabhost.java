package com.sybera.actvity.tabhost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.ui.ActDownload;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.HistoryPage;
import com.sytevia.picmovie.ui.SourcePage;
import com.sytevia.picmovie.util.HeadUiHelper;

/**
 * The film section: tabs 首页, 分类, 历史 and 下载 over the pages of ActOne, SourcePage, HistoryPage
 * and ActDownload. Broadcast "tab_broadcast_action" (HeadUiHelper.switchTab) selects the tab in
 * its int extra "tab_broadcast_tabkey". The pages are views, not embedded activities:
 * LocalActivityManager (TabActivity) does not run under Robolectric.
 */
public class ActTabhost extends Activity {

	private final View[] mPages = new View[4];
	private int mCurrentTab = 0;
	private FrameLayout mContent;
	private LinearLayout mTabs;

	private BroadcastReceiver mTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setCurrentTab(intent.getIntExtra("tab_broadcast_tabkey", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_tabhost);
		mContent = (FrameLayout) findViewById(R.id.movie_tab_content);
		mTabs = (LinearLayout) findViewById(R.id.movie_tabs);
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			final int tab = i;
			mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(tab);
				}
			});
		}
		IntentFilter filter = new IntentFilter("tab_broadcast_action");
		// The sender is this app, which a not-exported receiver still hears.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mTabReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mTabReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentTab(mCurrentTab);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mTabReceiver);
		super.onDestroy();
	}

	/**
	 * The film lists are kept; history and downloads are read again each time they are shown.
	 */
	public void setCurrentTab(int tab) {
		mCurrentTab = tab;
		if (mPages[tab] == null || tab >= 2)
			mPages[tab] = tab == 0 ? ActOne.createView(this, 0, null) : tab == 1 ? SourcePage.createView(this)
					: tab == 2 ? HistoryPage.createView(this) : ActDownload.createView(this);
		mContent.removeAllViews();
		mContent.addView(mPages[tab]);
		// Each page has its own head, and only the page shown is in the window.
		HeadUiHelper.initHeadBtn(this);
		for (int i = 0; i < mTabs.getChildCount(); i++)
			mTabs.getChildAt(i).setBackgroundColor(i == tab ? 0x40ffffff : 0);
	}
}
