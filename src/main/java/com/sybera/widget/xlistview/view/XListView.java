/*
 * Extends ListView with a tap-driven refresh header and load-more footer that call an
 * IXListViewListener. Each action sets a busy flag that blocks repeated taps until the owner calls
 * stopRefresh or stopLoadMore after its data arrives. The footer is in the list only while
 * load-more is enabled, whereas refresh is enabled from the start.
 */
package com.sybera.widget.xlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/*
 * @Description 带刷新头和加载更多脚的ListView: the header row (position 0) shows the refresh time and
 * refreshes on a tap when refresh is enabled; the footer "加载更多" loads more on a tap.
 */
public class XListView extends ListView {
	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		mHeaderView = newRow(context);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullRefresh && !mPullRefreshing && mListener != null) {
					mPullRefreshing = true;
					mListener.onRefresh();
				}
			}
		});
		// Added as non-selectable, so taps go to its own click listener rather than to the list's
		// item click. As the header it takes position 0, which shifts every adapter row's click
		// position by one.
		addHeaderView(mHeaderView, null, false);
		mFooterView = newRow(context);
		mFooterView.setText("加载更多");
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		return row;
	}

	public void setBGColor(int color) {
		setBackgroundColor(color);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Removing first keeps the footer from being added twice when load-more is enabled again.
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		// The owner must call this after each onLoadMore, or further footer taps are ignored.
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		mHeaderView.setText("最近更新: " + time);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
