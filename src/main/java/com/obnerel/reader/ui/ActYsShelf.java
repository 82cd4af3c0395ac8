/*
 * Runs the main shelf screen as two pager pages: the first lists the books stored through
 * ProviderBooks, and the second is a user center with a profile header above a per-book comment
 * list. onCreate must build the page views before the base pager is set up, and it must wire both
 * pages before the login and notice tasks start, because their callbacks write into those views.
 * Both adapters are given the same mBookList. onResume refills that list from the database. A long
 * press enters a delete mode in which a tap removes a book and its chapters, and Back leaves that
 * mode.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.RegExUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.adapter.YsShelfAdapter;
import com.obnerel.reader.adapter.YsShelfCommentAapter;
import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.callback.NoticeCallback;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.task.LoginTask;
import com.obnerel.reader.task.RequestNoticeTask;
import com.obnerel.reader.task.ScanSDFileTask;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.UiHelper;
import com.sybera.download.DownLoadMng;
import com.sybera.widget.viewpager.ActViewpager;

import java.util.ArrayList;

public class ActYsShelf extends ActViewpager implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener {
	private final static String TAG = ActYsShelf.class.getSimpleName();
	/**
	 * The list object is never replaced, only cleared, refilled or shrunk, so both adapters keep
	 * pointing at current data; list positions index straight into it.
	 */
	public ArrayList<Book> mBookList = new ArrayList<Book>();
	public String mFilePath;
	EditText mModifyNameEdit;
	Button mModifyNameBtn;
	TextView mNickNameTV;
	TextView mLevelTv;
	TextView mExpTv;
	private ImageView addBooksImg;
	private ListView mMyShelfListView;
	private ListView mCommentListView;
	private ProviderBooks mProviderBooks;
	ProviderChapters mProviderChapters;
	private YsShelfAdapter  mShelfAdapter;
	private YsShelfCommentAapter mShelfCommendAdapter;
	TextView mNoticeTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ys_shelf);
		super.init(2);
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mProviderChapters=new ProviderChapters(getApplicationContext());
		UiHelper.createBarcodeToSave(this);
		UpdateInfoGetter.checkUpdate(this, Constants.APPOID);
		PlatformUpdateInfoGetter.checkUpdate(this, Constants.APPOID);
		initHead();
		// initPageviews fills mPagerViews and sets mOneView/mTwoView, so it has to run before
		// initViewPager and before initOneView/initTwoView, which look up children in those views.
		initPageviews();
		super.initViewPager();
		initOneView();
		initTwoView();
		// Both calls start asynchronous tasks whose callbacks update the header and notice views,
		// so they come after all views are wired.
		login();
		getNotice();
	}

	private void initHead() {
		RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rl_title_right_main);
		RelativeLayout bokstroeLayout = (RelativeLayout) findViewById(R.id.rl_title_right_bokstroe);
		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_title_search_main);
		RelativeLayout addLocalLayout = (RelativeLayout) findViewById(R.id.add_local_book_layout);
		addLocalLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		bokstroeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		addLocalLayout.setOnClickListener(this);
	}

	@Override
	public  void initPageviews() {
		// Clearing first keeps a repeated call from adding the two pages a second time.
		mPagerViews.clear();
		mOneView = mInflater.inflate(R.layout.ys_viewpager_shelf_mybook,null);
		mTwoView = mInflater.inflate(R.layout.ys_viewpager_user_center, null);
		mPagerViews.add(mOneView);
		mPagerViews.add(mTwoView);
	}
	
	private void initOneView() {
		mMyShelfListView = (ListView) mOneView.findViewById(R.id.myshelf_listview);
		mNoticeTv=(TextView) mOneView.findViewById(R.id.notice_tv);
		addBooksImg = (ImageView) mOneView.findViewById(R.id.add_web_books_img);
		addBooksImg.setOnClickListener(this);
		mOneView.findViewById(R.id.add_local_book_btn).setOnClickListener(this);
		mShelfAdapter = new YsShelfAdapter(mBookList, this);
		mMyShelfListView.setAdapter(mShelfAdapter);
		mMyShelfListView.setOnItemClickListener(this);
		mMyShelfListView.setOnItemLongClickListener(this);
	}
	
	private void initTwoView(){
		mCommentListView = (ListView) mTwoView.findViewById(R.id.myshelf_comment_listview);
		View headView = mInflater.inflate(R.layout.ys_user_center_head, null);
		mNickNameTV = (TextView)headView.findViewById(R.id.tv_nickname);
		mModifyNameEdit = (EditText)headView.findViewById(R.id.et_nickname);
		mModifyNameBtn = (Button)headView.findViewById(R.id.bt_edit_nickname);
		mLevelTv = (TextView)headView.findViewById(R.id.tv_level);
		mExpTv = (TextView)headView.findViewById(R.id.tv_exp);
		headView.findViewById(R.id.book_friend_layout).setOnClickListener(this);//书友会
		headView.findViewById(R.id.comments_layout).setOnClickListener(this);//意见反馈
		headView.findViewById(R.id.fans_help_layout).setOnClickListener(this); //找片
		mModifyNameBtn.setOnClickListener(this);
		// The header is added before setAdapter, as older ListView versions require; it takes
		// position 0, which is why onItemClick shifts comment-list positions by one.
		mCommentListView.addHeaderView(headView);
		mShelfCommendAdapter = new YsShelfCommentAapter(this, mBookList);
		mCommentListView.setAdapter(mShelfCommendAdapter);
		mCommentListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		// The list is refilled in place on every resume, so a book added in another screen shows
		// up on return, and a book deleted there disappears.
		mBookList.clear();
		ArrayList<Book> dbBookList=mProviderBooks.queryBookList();
		mBookList.addAll(dbBookList);
		mShelfAdapter.notifyDataSetChanged();
		mShelfCommendAdapter.notifyDataSetChanged();
		// An empty shelf hides the list and shows the add-books image instead, which opens the web
		// store when tapped.
		if(NullUtil.isNull(mBookList)){
			mMyShelfListView.setVisibility(View.GONE);
			addBooksImg.setVisibility(View.VISIBLE);
		}else{
			showShelfListview();
		}
	}

	private void showShelfListview(){
		mMyShelfListView.setVisibility(View.VISIBLE);
		addBooksImg.setVisibility(View.GONE);
	}
	/**
	 * Long press sets this flag and Back clears it; onItemClick reads it to decide between opening
	 * and deleting a book.
	 */
	private boolean m_bDeleteMode = false;
	
	/**
	 * Callers set m_bDeleteMode first; this vibrates once (wait 100 ms, buzz 100 ms, -1 means no
	 * repeat) and passes the current flag to the shelf adapter so it redraws in the matching mode.
	 */
	private void setDeleteMode(){
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {100, 100 };
		vibrator.vibrate(pattern, -1);
		mShelfAdapter.setModel(m_bDeleteMode);
		mShelfAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(m_bDeleteMode){
				m_bDeleteMode = false;
				setDeleteMode();
			}else{
				UIUtil.showFinishDialog(this, R.drawable.ic_launcher);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent.getId()==R.id.myshelf_listview){
			// Out-of-range positions are ignored.
			if(position>=0&&position<mBookList.size()){
				Book book=mBookList.get(position);
				if(m_bDeleteMode){
					// The database row is removed first, then the list entry, then both adapters
					// refresh; chapter rows are deleted afterwards on a background thread.
					mProviderBooks.deleteBook(book.id+"");
					mBookList.remove(position);
					mShelfAdapter.notifyDataSetChanged();
					mShelfCommendAdapter.notifyDataSetChanged();
					deleteChapters(book.id+"");
				}else{	
					UiHelper.startChapterFromLocalBook(getApplicationContext(), book, 0);
				}
			}
		}else if(parent.getId()==R.id.myshelf_comment_listview){
			// the comment list has a header view at position 0
			int index=position-1;
			// For example, the first book sits at position 1 and maps to index 0; a tap on the
			// header gives -1 and is ignored.
			if(index>=0&&index<mBookList.size()){
				Book book=mBookList.get(index);
				UiHelper.startActComment(this, book.name, book.id);
			}
		}
	}

	@Override
	public void pageSelected(int position) {
	}
	
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if(R.id.rl_title_right_main==viewID){
			UiHelper.startActSetting(this);
		}else if(R.id.rl_title_right_bokstroe==viewID||R.id.add_web_books_img==viewID){
			UiHelper.startActWeb(this);
		}else if(R.id.rl_title_search_main==viewID){
			UiHelper.startActSearch(this);
		}else if(R.id.all_comment_layout==viewID||R.id.comments_layout==viewID){
			UiHelper.startActComment(this, "综合讨论区", 45330);
		}else if(R.id.book_comment_layout==viewID||R.id.book_friend_layout==viewID){
			UiHelper.startActComment(this, "书评区", 0);
		}else if(R.id.fans_help_layout==viewID){
			com.sytevia.picmovie.util.UiHelper.startMoiveTabhost(this);
		}else if(R.id.bt_edit_nickname==viewID){
			// The button label doubles as the edit state: with the "修改" label it opens the edit
			// field, and with any other label (set to "保存" by showModifyName) it saves.
			if(mModifyNameBtn.getText().toString().equals("修改")){
				showModifyName();
			}else{
				modifyName();
			}
		}else if(R.id.add_local_book_btn==viewID||R.id.add_local_book_layout==viewID){
			new ScanSDFileTask(this).execute();
		}
	}
	/**
	 * A user without a stored login is auto-registered; otherwise the stored credentials are used
	 * to log in again.
	 */
	private void login() { 
		if(!UiHelper.isLogined(getApplicationContext())){
			requetRamdomLoginInfo();
		}else{
			refreshLogin();
		}
		
	}
	
	private void getNotice() {
		// A failed notice request is ignored, so the notice view keeps its current state.
		new RequestNoticeTask(this, new NoticeCallback() {
			
			@Override
			public void success(AdItem noticeIitem) {
				initNotice(noticeIitem);
			}
			
			@Override
			public void failed() {
			}
		}).execute();
		
	}

	/**
	 * Both outcomes call showLogined, so the header shows the stored user info even when the login
	 * request fails.
	 */
	private void refreshLogin(){
		LoginInfo loginInfo = UiHelper.getUserInfo(this);
		new LoginTask(this, loginInfo.uname, loginInfo.password, new LoginCallback() {
			@Override
			public void success() {
				showLogined();
			}
			@Override
			public void failed() {
				showLogined();
			}
		}).execute();
	}
	
	/**
	 * On failure the header is left as it is.
	 */
	private void requetRamdomLoginInfo(){
		new AutoRegisterTask(this, new LoginCallback() {
			@Override
			public void success() {
				showLogined();
			}
			@Override
			public void failed() {
			}
		}).execute();
	}

	/**
	 * Reads the stored LoginInfo and resets the header to display mode, which also closes the edit
	 * field after a save.
	 */
	public void showLogined(){
		LoginInfo loginInfo = UiHelper.getUserInfo(this);
		mNickNameTV.setText(loginInfo.uname);
		mModifyNameBtn.setText("修改");
		mNickNameTV.setVisibility(View.VISIBLE);
		mModifyNameEdit.setVisibility(View.GONE);
		mLevelTv.setText("Lv "+loginInfo.scores);
		mExpTv.setText("积分:"+loginInfo.experience);
	}
	
	private void showModifyName(){
		SPDataUtil spDataUtil = new SPDataUtil(this);
		// Once the has_modify_name preference is true, editing is refused with a toast.
		if(spDataUtil.getBooleanValue("has_modify_name")){
			UIUtil.showToast(this, "用户名不能再次修改!");
		}else{
			mNickNameTV.setVisibility(View.GONE);
			mModifyNameEdit.setText(mNickNameTV.getText());
			mModifyNameEdit.setVisibility(View.VISIBLE);
			mModifyNameBtn.setText("保存");
		}
	}
	
	private void modifyName(){
		String newName = mModifyNameEdit.getText().toString();
		// Both RegExUtil filters run before the empty check, so the check applies to the filtered
		// text.
		newName = RegExUtil.filterSpaceText(newName);
		newName = RegExUtil.filterManager(newName);
		if(NullUtil.isNull(newName)){
			UIUtil.showToast(this, "新用户名不能为空!");
		}else{
			showComfirmDlg(this,newName);
		}
	}
	
	/**
	 * Nothing changes until the positive button is pressed; cancel only closes the dialog.
	 */
	public void showComfirmDlg(Activity activity,final String newName) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setIcon(R.drawable.ic_launcher)
				.setMessage("注意：用户名修改后不能再次修改，确定要修改用户名为:"+newName+" 吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The new name is written through UiHelper, then showLogined reloads the
						// stored info into the header.
						UiHelper.modifyUserName(getApplicationContext(),newName);
						showLogined();
					}
				}).show();
	}
	
	/**
	 * The chapter rows are deleted off the UI thread; nothing waits for the thread to finish.
	 */
	private void deleteChapters(final String bookID){
		new Thread(){
			@Override
			public void run() {
				super.run();
				mProviderChapters.deleteBookChapters(bookID);
			};
		}.start();
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the shelf list has this listener. Returning true consumes the long press, so no
		// item click follows it.
		m_bDeleteMode = true;
		setDeleteMode();
		return true;
	}
	
	/**
	 * A null notice leaves the view untouched. Otherwise the brief is shown and a tap either
	 * downloads the target through DownLoadMng when its URL ends in ".apk" or opens it in the
	 * in-app web view.
	 */
	private void initNotice(final AdItem noticeIitem){
		if(noticeIitem!=null){
			mNoticeTv.setVisibility(View.VISIBLE);
			mNoticeTv.setText(noticeIitem.brief);
			mNoticeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(noticeIitem.downloadUrl.endsWith(".apk")){
						DownLoadMng.instance(ActYsShelf.this).startDownload(noticeIitem.downloadUrl, ".apk", noticeIitem.name, null);
					}else{
						UiHelper.startActWebView(ActYsShelf.this, noticeIitem.downloadUrl);
					}
				}
			});
		}
	}
	
}
