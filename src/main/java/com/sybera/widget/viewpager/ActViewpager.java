/*
 * Gives subclasses a tabbed page switcher without a ViewPager. Call setContentView, then init,
 * then fill mPagerViews, then initViewPager. init wires the first pageCount tab children to
 * setCurrentPage, and initViewPager stacks every page in the content frame. setCurrentPage shows
 * only the chosen page, marks its tab selected at full opacity, dims the others, then calls the
 * subclass's pageSelected.
 */
package com.sybera.widget.viewpager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sybera.R;

import java.util.ArrayList;
import java.util.List;

/*
 * @Description 分页Activity: the first pageCount children of R.id.viewpager_tabs are the tabs, a tap
 * on tab i shows page i of mPagerViews in the R.id.viewpager_content frame.
 */
public abstract class ActViewpager extends Activity {
	public List<View> mPagerViews = new ArrayList<View>();
	public View mOneView;
	public View mTwoView;
	public LayoutInflater mInflater;
	private LinearLayout mTabsLayout;
	private FrameLayout mContentLayout;
	private int mPageCount;

	/**
	 * Called after setContentView.
	 */
	public void init(int pageCount) {
		mPageCount = pageCount;
		mInflater = getLayoutInflater();
		mTabsLayout = (LinearLayout) findViewById(R.id.viewpager_tabs);
		mContentLayout = (FrameLayout) findViewById(R.id.viewpager_content);
		for (int i = 0; i < pageCount; i++) {
			final int position = i;
			// The tab row must have at least pageCount children.
			mTabsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentPage(position);
				}
			});
		}
	}

	/**
	 * Called after mPagerViews is filled.
	 */
	public void initViewPager() {
		// Clearing first lets initViewPager be called again after mPagerViews changes without
		// adding the views twice.
		mContentLayout.removeAllViews();
		for (View view : mPagerViews) {
			mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentPage(0);
	}

	public void setCurrentPage(int position) {
		for (int i = 0; i < mPagerViews.size(); i++) {
			mPagerViews.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
		// Tabs and pages are counted separately, so mPagerViews may hold more or fewer views than
		// there are tabs.
		for (int i = 0; i < mPageCount; i++) {
			View tab = mTabsLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setAlpha(i == position ? 1f : 0.5f);
		}
		pageSelected(position);
	}

	public abstract void initPageviews();

	public abstract void pageSelected(int position);
}
