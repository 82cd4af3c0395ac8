/*
 * Shows a book's comments in a paged pull-up-to-load list and lets a logged-in user post a new
 * one. onCreate reads the book id and name from the intent, builds the header, list and bottom ad,
 * then loads page 0. Pages are fetched on a plain thread and appended on the UI thread through
 * mHandler. isRefreshing keeps to one fetch at a time, and mPage holds the next page to request. A
 * successful post clears the input and calls refresh(), which empties the list and reloads from
 * page 0.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.System_UI;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.adapter.CommentAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.widget.xlistview.view.XListView;

import java.util.ArrayList;

public class ActBookComment extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private XListView mCommentListview;
	private String mArticleID;// 书籍ID
	private String mArticleName;// 书籍昵称
	EditText mCommentEdit; // 评论输入框
	private CommentAdapter mAdapter;
	private ProgressBar mProgressBar;
	private ArrayList<CommentBean> mComments;
	private Handler mHandler;
	 
	/**
	 * Index of the next page to request: it starts at 0, rises by one after each page is appended,
	 * and refresh() sets it back to 0.
	 */
	private int mPage = 0;
	/**
	 * Set on the UI thread when a load starts and cleared there when its page arrives.
	 */
	private boolean isRefreshing = false;
	SPDataUtil mSpDataUtil;
	boolean bSummiting=false;//是否正在提交评论
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_book_comment);
		mHandler = new Handler();
		mSpDataUtil = new SPDataUtil(this);
		getIntentData();
		initViews();
		initListview();
		initAd();
		refreshData(mArticleID);
		UiHelper.showBaiDuIconAD(this);

	}
    
	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}

	private void getIntentData() {
		// A missing extra yields the default 0, so the id becomes the string "0", which
		// initListview and onItemClick treat as a special case.
		mArticleID = "" + getIntent().getIntExtra("book_article_Id", 0);
		mArticleName = getIntent().getStringExtra("book_article_name");
	}

	public void initViews() {
		initHead();
		mCommentListview = (XListView) findViewById(R.id.book_comment_listview);
		mProgressBar = (ProgressBar) findViewById(R.id.book_comment_progressBar);

		Button summitBtn = (Button) findViewById(com.sybera.R.id.content_reply_btn);
		TextView bookNameTV = (TextView) findViewById(R.id.artcile_name_TV);
		mCommentEdit = (EditText) findViewById(com.sybera.R.id.content_reply_edit);

		bookNameTV.setText("《"+mArticleName+"》");
		
		summitBtn.setOnClickListener(this);

	}

	private void initHead() {
		TextView titleTV = (TextView) findViewById(R.id.iv_title_name_main);
		titleTV.setText(mArticleName);
		
		RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rl_title_right_main);
		rightLayout.setVisibility(View.GONE);
		
		RelativeLayout bokstroeLayout = (RelativeLayout) findViewById(R.id.rl_title_right_bokstroe);
		bokstroeLayout.setVisibility(View.GONE);
		
		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_title_search_main);
		searchLayout.setVisibility(View.GONE);
		
		rightLayout.setOnClickListener(this);
		bokstroeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}

	private void initListview() {
		mComments = new ArrayList<CommentBean>();
		// For id "0" the adapter gets true and item clicks open the tapped comment's book; for any
		// other id it gets false and item clicks do nothing.
		if (mArticleID.equals("0")) {
			mAdapter = new CommentAdapter(this, mComments, true);
		} else {
			mAdapter = new CommentAdapter(this, mComments, false);
		}
		mCommentListview.setAdapter(mAdapter);
		mCommentListview.setOnItemClickListener(this);

		mCommentListview.setBGColor(Color.parseColor("#ffffff"));
		// Only pull-up load-more is enabled; each load-more requests the page that mPage points
		// at.
		mCommentListview.setPullLoadEnable(true);
		mCommentListview.setPullRefreshEnable(false);
		mCommentListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				refreshData(mArticleID + "");
			}
		});
	}

	private void refresh() {
		mPage = 0;
		// The list is cleared before the fetch so page 0 is not appended after stale items. If a
		// fetch is already running, the call below is dropped by the guard and the in-flight
		// result reissues it in refreshData.
		mComments.clear();
		refreshData(mArticleID + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NullUtil.isNull(mComments)) {
			// Position 0 never maps to a comment; position n reads mComments index n-1, so with 3
			// comments only positions 1 to 3 act.
			if (position - 1 >= 0 && position - 1 < mComments.size()) {
				if (mArticleID.equals("0")) {
					CommentBean commentItem = mComments.get(position - 1);
					// Copies the book fields carried on the comment into a BookWeb for
					// UiHelper.startChapterActivity.
					BookWeb bookWeb = new BookWeb();
					bookWeb.articleID = commentItem.articleid;
					bookWeb.articlename = commentItem.articlename;
					bookWeb.picUrl = commentItem.picUrl;
					bookWeb.intro = commentItem.intro;
					bookWeb.author = commentItem.author;
					bookWeb.size = commentItem.size;
					bookWeb.caption = commentItem.caption;
					bookWeb.lastchapter = commentItem.lastchapter;
					UiHelper.startChapterActivity(getApplicationContext(),
							bookWeb);
				}
			}

		}
	}
	
	private void initAd() {
		ADViewGallery adviewGallery = (ADViewGallery) findViewById(R.id.ad_banner_layout);
		ArrayList<AdPosition> list = AdStroeDatas.getBottomAds();
		if (!NullUtil.isNull(list)) {
			AdInfo adInfo = new AdInfo();
 
			// One bottom ad position is picked with MathUtil.getRandomInt(list.size()) and its ad
			// id is shown; the gallery is made visible only on this branch.
			int rnd_index=MathUtil.getRandomInt(list.size());
			adInfo.adid =list.get(rnd_index).getPositionShowAdId();
			adviewGallery.setVisibility(View.VISIBLE);
			adviewGallery.showAd(getApplicationContext(), adInfo, "list_bottom");
		}

	}

	private void refreshData(final String articleID) {

		if (!isRefreshing) {
			isRefreshing = true;
			// The page is captured before the thread starts so the result can be checked against
			// mPage when it arrives.
			final int page = mPage;
			new Thread() {
				public void run() {
					super.run();
					final ArrayList<CommentBean> comments = NetDataUtil
							.getBookComments(ActBookComment.this,
									NetWorkSetting.GET_COMMENT_URL, articleID,
									page);
					// The list, the adapter and isRefreshing are changed only inside this posted
					// Runnable, which runs on the UI thread, never on the worker.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							isRefreshing = false;
							// A refresh() during the fetch reset the paging, so its page is loaded instead.
							if (page != mPage) {
								// Example: page 2 is in flight when refresh() sets mPage to 0, and
								// refresh()'s own call is dropped by the guard. When page 2
								// returns, 2 != 0, so it is discarded and page 0 is fetched.
								refreshData(articleID);
								return;
							}
							mComments.addAll(comments);
							mAdapter.notifyDataSetChanged();
							showCommentListview();
							// mPage advances only after the page's items are added, so the next
							// load-more asks for the following page.
							mPage += 1;
							onLoadComplete();
						}

					});
				};
			}.start();
		}

	}

	private void onLoadComplete() {
		// Both indicators are stopped because this same path ends the first load, load-more and
		// refresh.
		mCommentListview.stopRefresh();
		mCommentListview.stopLoadMore();
		mCommentListview.setRefreshTime("刚刚");
	}

	private void showCommentListview() {
		mProgressBar.setVisibility(View.GONE);
		mCommentListview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either submit button id sends the current text of mCommentEdit.
		case R.id.summit_comment_btn: // 评论
		case com.sybera.R.id.content_reply_btn:
			summit(mCommentEdit.getText().toString());
			break;
		}
	}

	private void summit(String msg) {
		// Checks run in order: empty text shows a toast, then a missing login shows a toast; a
		// request is built only when both pass.
		if (NullUtil.isNull(msg)) {
			UIUtil.showToast(getApplicationContext(), "评论内容不能为空！");
		} else if(!UiHelper.isLogined(getApplicationContext())){
			UIUtil.showToast(getApplicationContext(), "请先 登录！");
		}else {
			SendCommentInfo sendCommentInfo = new SendCommentInfo();
			
			// User id and name are taken from UiHelper.getUserInfo, while the article id and name
			// come from the intent.
			LoginInfo loginInfo = UiHelper.getUserInfo(this);
			sendCommentInfo.arcid = mArticleID;
			sendCommentInfo.arctitle = mArticleName;
			sendCommentInfo.userid = loginInfo.userid;
			sendCommentInfo.uname = loginInfo.uname;
			sendCommentInfo.msg = msg;
			doSummit(sendCommentInfo);
		}

	}

	private void doSummit(final SendCommentInfo sendCommentInfo) {
		// bSummiting is set before the submitting thread starts and cleared when its request returns.
		// While it is set, a tap only shows a wait toast.
		if (bSummiting) {
			UIUtil.showToast(this, "正在提交评论，请稍候...");
		}else {
			bSummiting=true;
			new Thread(){
				@Override
				public void run() {
					super.run();
					final ResultBean reslutBean = NetDataUtil.sendComment(
							ActBookComment.this, NetWorkSetting.ADD_COMMENT_URL,
							sendCommentInfo);
					bSummiting=false;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The post counts as a success if message is "success" or reason is
							// "ok", both ignoring case. The keyboard is then hidden, the input
							// cleared and the list reloaded from page 0; any other result shows
							// nothing.
							if ("success".equalsIgnoreCase(reslutBean.message)
									|| "ok".equalsIgnoreCase(reslutBean.reason)) {
								UIUtil.showToast(ActBookComment.this, "评论成功!");
								System_UI.hideInputMethod(
										getApplicationContext(), mCommentEdit);
								mCommentEdit.setText("");
								refresh();
							}
						}
					});
				}
			}.start();
			
		}
	}

}
