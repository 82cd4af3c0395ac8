/*
 * Shows a web book's detail screen: its metadata and cover, a chapter list, up to five comments
 * and up to five related books, and lets the user read or download every chapter. The current book
 * comes from the application object, and onCreate fills the header from it and from the local
 * books table. Each onResume starts a background chapter load that merges the stored chapter list
 * with a network fetch, saves new chapters, and posts the result back through mHandler. A read or
 * download pressed before any chapters exist shows a dialog and sets a waiting flag, which the
 * message sent after each load replays. Downloads run one task per chapter on a three-thread pool,
 * sharing two counters with the UI thread, and book metadata is written back to the books table on
 * pause and destroy.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ChapterAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.aduniform.YMADUtil;
import com.sybera.widget.TextProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own click, list-item and scroll listener, so every view wired in initViews routes
 * into onClick, onItemClick or onScroll below.
 */
public class ActChapter extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Message code sent when a chapter load has finished; it makes the handler replay a read or
     * download that was waiting for the list.
     */
    private static final int WAIT_NOTIFY_MSG = 1000;
    private static final String TAG = "ActChapter";
    private TextView mNameTV, mDescTV, mBookAuthorTV, mStateTV, mSizeTV, mClassTV;
    private ChapterAdapter mChapterAdapter;
    private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
    private ListView mChapterListview;
    private ScrollView mChapterScrollView;
    private BookWeb mBookWeb;
    private TextProgressBar mDownloadProgressBar;
    private ProviderBooks mProviderBooks;
    private ProviderChapters mProviderChapters;
    private ImageView rightImg;
    private Button rightBtn;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    /**
     * List position to scroll to when the chapter list is shown; 0 means not yet set, so
     * setListSelection then derives it from the count of chapters already read.
     */
    private int mY = 0;
    /**
     * Set by readBtnClick and downloadBtnClick when they had to wait for chapters, and cleared
     * when either method runs again.
     */
    private boolean bWaitRead = false;
    private boolean bWaitDownload = false;
    /**
     * Copied from the "bShowContext" intent extra; when it is 1, the contents panel is opened as
     * soon as the chapter load finishes.
     */
    private int m_iShowContext = 0;
    /**
     * Index of the last visible row, computed in onScroll as first visible index plus visible
     * count minus one.
     */
    private int visibleLastIndex = 0;
    private TextView mFootTextView;
    /**
     * Lets the network chapter fetch happen at most once per activity instance; later onResume
     * loads reuse the result kept in mChapterHelper and only reread the database.
     */
    private boolean m_bNeedRequestChapter = true;
    LayoutInflater mInflater;
    /**
     * Holds the latest network chapter result; it starts as a fresh instance so the load thread
     * can read its chapter array even when no fetch took place.
     */
    ChapterHelper mChapterHelper = new ChapterHelper();

    private RelativeLayout mContextLayout;
    private Button downloadBtn;
    private ExecutorService executorService;
    /**
     * Stops a second chapter load from starting while one is running. It is set on the UI thread
     * before the worker starts and cleared on the UI thread after the list is shown.
     */
    private boolean isRequesting = false;
    private SPDataUtil mSpDataUtil;
    private ImgCacheManager mImgCacheManager;
    /**
     * The handler is built as the activity is constructed on the main thread, so both its messages
     * and the runnables posted by worker threads run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WAIT_NOTIFY_MSG) {
                // Any "loading contents" dialog is closed first; a pending download is then
                // replayed before a pending read, and each replay clears its own flag or sets it
                // again if the list is still empty.
                hideDialog();
                if (bWaitDownload) {
                    downloadBtnClick();
                }
                if (bWaitRead) {
                    readBtnClick();
                }
            }
        }
    };

    /**
     * Flips with each download button press and is cleared when the download completes.
     * mNeedStopDownload is read by the pool tasks, and any task that starts after it becomes
     * true does nothing.
     */
    private boolean mIsDownloading = false;
    /**
     * Starts true, so no pool task does any work until downloadBtnClick clears it.
     */
    private boolean mNeedStopDownload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_chapters);
        SystemUitl.keepScreenOn(this);
        mProviderChapters = new ProviderChapters(getApplicationContext());
        mProviderBooks = new ProviderBooks(getApplicationContext());
        mSpDataUtil = new SPDataUtil(getApplicationContext());
        // Three worker threads for chapter downloads; the pool is shut down in onDestroy.
        executorService = Executors.newFixedThreadPool(3);
        mInflater = LayoutInflater.from(this);
        initImageCache();
        m_bNeedRequestChapter = true;

        // Order matters: getIntentDatas sets mBookWeb and fills missing metadata from the database
        // before initViews writes the header text from it.
        getIntentDatas();
        initViews();
        initBottomAd();
        UiHelper.showBaiDuIconAD(this);
        LoginInfo loginInfo = UiHelper.getUserInfo(this);
        // getIntentDatas may have finished the activity and left mBookWeb null, in which case no
        // related-book request is made.
        if (mBookWeb != null) {
            requestRelativeData(loginInfo.userid, mBookWeb.articleID, mBookWeb.sortid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        YJRAnalysis.onResume_addActBegin();
        // 没有当前书籍时界面已关闭，不再请求数据
        if (mBookWeb == null) {
            return;
        }
        // Runs on every resume; the isRequesting guard in requestChapters drops a second call
        // while one load is still running.
        requestChapters();
        requestCommentData(mBookWeb.articleID + "");
    }

    /**
     * Scrolls so the remembered row sits three rows below the top. Example: with 10 chapters
     * already read and mY still 0, mY becomes 10 and row 7 is selected.
     */
    private void setListSelection() {
        if (mY == 0) {
            mY = mProviderChapters.queryReadedChaptersCount(mBookWeb.articleID);
        }
        mChapterListview.setSelection(mY - 3);
    }

    /**
     * The same placeholder cover is shown while an image loads and when loading fails.
     */
    private void initImageCache() {
        mImgCacheManager = ImgCacheManager.create(getApplicationContext());
        mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
        mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
        mImgCacheManager.configIsScale(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        YJRAnalysis.onPause_addActEnd(this);
        // Saves any metadata refreshed by the network back into the stored book each time the
        // screen is left.
        updateBookDB();
    }

    /**
     * Without a current book the activity finishes at once; otherwise it reads the display mode
     * from the intent and fills gaps in the book from the database.
     */
    private void getIntentDatas() {
        mBookWeb = ((MyApplication) getApplicationContext()).getCurrentBook();
        if (mBookWeb == null) {
            finish();
        } else {
            m_iShowContext = getIntent().getIntExtra("bShowContext", 0);
            queryDBBook();
        }
    }

    // 初始化各个控件
    public void initViews() {
        // Finds and wires every view, fills the header from mBookWeb, and sets up the empty
        // chapter list and the banner ad.
        TextView contextTV = (TextView) findViewById(R.id.context_tv);
        ImageView bookImg = (ImageView) findViewById(R.id.book_img);

        mNameTV = (TextView) findViewById(R.id.tv_title_name_cover);

        ImageView backImg = (ImageView) findViewById(R.id.iv_title_left);
        rightImg = (ImageView) findViewById(R.id.iv_title_right);

        rightBtn = (Button) findViewById(R.id.title_right_btn);
        mDescTV = (TextView) findViewById(R.id.book_desc_TV);
        TextView commentTV = (TextView) findViewById(R.id.comment_TV);
        mBookAuthorTV = (TextView) findViewById(R.id.book_author_TV);

        mDownloadProgressBar = (TextProgressBar) findViewById(R.id.download_progressBar);

        mSizeTV = (TextView) findViewById(R.id.book_size_TV);
        mStateTV = (TextView) findViewById(R.id.state_TV);
        mClassTV = (TextView) findViewById(R.id.class_TV);

        backImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        Button readBtn = (Button) findViewById(R.id.reader_btn);
        readBtn.setOnClickListener(this);
        findViewById(R.id.context_btn).setOnClickListener(this);
        findViewById(R.id.cotext_layout).setOnClickListener(this);
        downloadBtn = (Button) findViewById(R.id.download_book_btn);
        downloadBtn.setOnClickListener(this);
        findViewById(R.id.more_comment_btn).setOnClickListener(this);

        mContextLayout = (RelativeLayout) findViewById(R.id.context_layout);
        mChapterScrollView = (ScrollView) findViewById(R.id.chapter_scrollview);
        // Stops here when the layout lacks the contents title or no book is current, leaving the
        // remaining views unconfigured.
        if (contextTV == null || mBookWeb == null) {
            finish();
        } else {
            contextTV.setText("目录");
            /**
             *小说名称
             */
            mNameTV.setText(mBookWeb.articlename);
            // The four info lines are filled only when an author is present and is not the literal
            // text "null"; otherwise they keep the layout's defaults until updateInfo runs.
            if (!NullUtil.isNull(mBookWeb.author) && !"null".equals(mBookWeb.author.trim())) {
                mBookAuthorTV.setText("	作者：" + mBookWeb.author);
                mSizeTV.setText("	字数：" + StringUtil.formatBookSize(mBookWeb.size));
                mClassTV.setText("	类别：" + mBookWeb.caption);
                mStateTV.setText("	最新：" + mBookWeb.lastchapter);
            }

            mDescTV.setText(mBookWeb.intro);
            commentTV.setText("更多书评");
            commentTV.setOnClickListener(this);
            // When the flux-saving preference is on, the cover is not fetched and the placeholder
            // image is shown instead.
            if (!mSpDataUtil.getBooleanValue("PREFERENCE_SAVE_FLUX")) {
                mImgCacheManager.display(bookImg, mBookWeb.picUrl);
            }else {
                bookImg.setImageResource(R.drawable.book_cover_no);
            }

            /**
             *这里加载 目录的list listview
             */
            mProgressBar = (ProgressBar) findViewById(R.id.chapter_progressBar);
            mChapterListview = (ListView) findViewById(R.id.chapter_listview);
            mFootTextView = (TextView) mInflater.inflate(R.layout.foot_view, null);
            // The footer is added before setAdapter, which older platform versions require; it
            // sits at index mChapters.size(), just after the last chapter.
            mChapterListview.addFooterView(mFootTextView, null, true);
            mFootTextView.setText("下拉获取最新章节...");
            mChapterListview.setOnScrollListener(this);
            mChapterListview.setSelected(true);
            mChapterListview.setOnItemClickListener(this);
            // The adapter keeps this same list object; requestChapters clears and refills it in
            // place, and notifyDataSetChanged then shows the change.
            mChapters = new ArrayList<Chapter>();
            mChapterAdapter = new ChapterAdapter(this, mChapters);
            mChapterListview.setAdapter(mChapterAdapter);
            showProgressBar();

            // Shows a banner ad in the unified ad layout, configured from the plug-in config held
            // by the application object.
            UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
            UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));
            YMADUtil yMADUtil = new YMADUtil();
            yMADUtil.showBannerAd(uniAdLayout.getAdView(), config);
        }
    }

    /**
     * Copies the network result into mBookWeb and the header only when it has both a name and an
     * article id. The latest chapter is the name of the last element, e.g. index 119 of a
     * 120-chapter array; with no chapters it becomes the empty string, and an empty category gets
     * a default label.
     */
    private void updateInfo() {
        if (!NullUtil.isNull(mChapterHelper.articlename) && !NullUtil.isNull(mChapterHelper.articleid)) {
            mBookWeb.author = mChapterHelper.author;
            String lastChapter = "";
            if (!NullUtil.isNull(mChapterHelper.mChapterArr)) {
                int size = mChapterHelper.mChapterArr.size();
                lastChapter = mChapterHelper.mChapterArr.get(size-1).chapterName;
            }
            mBookWeb.lastchapter = lastChapter;
            mBookWeb.articlename = mChapterHelper.articlename;
            mBookWeb.size = mChapterHelper.size;
            mBookWeb.intro = mChapterHelper.intro;
            /**
             *种类
             */
            if (NullUtil.isNull(mBookWeb.caption)) {
                mBookWeb.caption = "其他小说";
            }

            mNameTV.setText(mBookWeb.articlename);
            mBookAuthorTV.setText("	作者：" + mBookWeb.author);
            mSizeTV.setText("	字数：" + StringUtil.formatBookSize(mBookWeb.size));
            mClassTV.setText("	类别：" + mBookWeb.caption);
            mStateTV.setText("	最新：" + mBookWeb.lastchapter);
            mDescTV.setText(mBookWeb.intro);
        }
    }

    /**
     * Replaces the detail scroll view with the contents panel and swaps the title's right icon for
     * the right button; showScrollView reverses this.
     */
    private void showContextLayout() {
        mContextLayout.setVisibility(View.VISIBLE);
        mChapterScrollView.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Like showContextLayout, but also jumps to index mChapters.size(), which is the footer row.
     * Example: with 50 chapters, index 50 selects the footer just past the last chapter.
     */
    private void showContextLayoutLast() {
        mContextLayout.setVisibility(View.VISIBLE);
        mChapterListview.setSelection(mChapters.size());
        mChapterScrollView.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
    }

    private void showScrollView() {
        rightImg.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.GONE);
        mContextLayout.setVisibility(View.GONE);
        mChapterScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the comment area from scratch with at most the first five comments.
     */
    void addComment(ArrayList<CommentBean> comments) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.comment_parent_layout);
        parentLayout.removeAllViews();
        int size = comments.size() > 5 ? 5 : comments.size();
        for (int i = 0; i < size; i++) {
            // Inflating with a parent attaches the new row and returns the parent, so the row is
            // fetched as the parent's last child.
            inflater.inflate(R.layout.item_comment, parentLayout);
            View childView = parentLayout.getChildAt(parentLayout.getChildCount() - 1);
            TextView authorTV = (TextView) childView.findViewById(R.id.comment_author_TV);
            TextView commentTimeTV = (TextView) childView.findViewById(R.id.comment_time_TV);
            TextView commentContentTV = (TextView) childView.findViewById(R.id.comment_content_TV);
            TextView comment_comeform_TV = (TextView) childView.findViewById(R.id.comefrom_TV);
            ImageView commentIcon = (ImageView)childView.findViewById(R.id.comment_icon);
            
            CommentBean commentBean = comments.get(i);
            authorTV.setText(commentBean.poster);
            // posttime is in seconds; it is widened to long before multiplying by 1000 so the
            // millisecond value cannot overflow int, e.g. 90 becomes 90000.
            commentTimeTV.setText(StringUtil.getFormatDate_HH_MM(((long) commentBean.posttime) * 1000));
            comment_comeform_TV.setText("");
            commentContentTV.setText(commentBean.posttext);
            // Commenter icons are loaded only when the flux-saving preference is off.
            if(!mSpDataUtil.getBooleanValue("PREFERENCE_SAVE_FLUX")){
            	mImgCacheManager.display(commentIcon, commentBean.picUrl);
            }
            
        }

    }

    /**
     * Rebuilds the related-books area with at most the first five books; tapping one opens this
     * same screen for that book and finishes the current one.
     */
    private void addRecommendItem(ArrayList<BookWeb> relativeBooks) {
        LinearLayout relativeParentLayout = (LinearLayout) findViewById(R.id.recommend_parent_layout);
        relativeParentLayout.removeAllViews();
        int size = relativeBooks.size() > 5 ? 5 : relativeBooks.size();
        for (int i = 0; i < size; i++) {
            final BookWeb bookWeb = relativeBooks.get(i);
            mInflater.inflate(R.layout.item_book_list_pic, relativeParentLayout);
            View childView = relativeParentLayout.getChildAt(relativeParentLayout.getChildCount() - 1);
            childView.setClickable(true);
            ImageView bookImg = (ImageView) childView.findViewById(R.id.listitem_searchresult_conver_image_rec);
            TextView bookNameTV = (TextView) childView.findViewById(R.id.book_name_tv);
            TextView authorNameTV = (TextView) childView.findViewById(R.id.autor_tv);
            TextView classTV = (TextView) childView.findViewById(R.id.book_sort_tv);
            TextView briefTV = (TextView) childView.findViewById(R.id.brief_tv);
            bookNameTV.setText(bookWeb.articlename);
            classTV.setText("[" + bookWeb.shortname + "]");
            authorNameTV.setText(bookWeb.author);
            if (!NullUtil.isNull(bookWeb.intro)) {
                briefTV.setText(bookWeb.intro.trim());
            }
            mImgCacheManager.display(bookImg, bookWeb.picUrl);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.startChapterActivity(getApplicationContext(), bookWeb);
                    finish();
                }
            });
        }
    }

    /**
     * Only when author or intro is missing is the stored book read; an id of 0 means the book is
     * not stored. A stored book fills the gaps and relabels the read button to continue reading.
     */
    private void queryDBBook() {
        Button readBtn = (Button) findViewById(R.id.reader_btn);
        if (NullUtil.isNull(mBookWeb.author) || NullUtil.isNull(mBookWeb.intro)) {
            Book book = mProviderBooks.queryBook(mBookWeb.articleID);
            if (0 != book.id) {
                mBookWeb.author = book.author;
                mBookWeb.intro = book.intro;
                mBookWeb.size = book.bookSize;
                mBookWeb.caption = book.caption;
                mBookWeb.lastchapter = book.last_chapter;
                mBookWeb.sortid = book.sortid;
                readBtn.setText("继续阅读");
            }
        }
    }

    /**
     * Picks one bottom ad position at random and shows its ad; with no positions the gallery stays
     * in its layout state.
     */
    private void initBottomAd() {
        ADViewGallery adviewGallery = (ADViewGallery) findViewById(R.id.ad_banner_layout);
        ArrayList<AdPosition> bottomAds = AdStroeDatas.getBottomAds();
        if (!NullUtil.isNull(bottomAds)) {
            AdInfo adInfo = new AdInfo();
            int index = MathUtil.getRandomInt(bottomAds.size());
            adInfo.adid = bottomAds.get(index).getPositionShowAdId();
            adviewGallery.setVisibility(View.VISIBLE);
            adviewGallery.showAd(getApplicationContext(), adInfo, "list_bottom");
        }
    }


    // 请求数据
    @SuppressWarnings("unused")
    private void requestChapters() {
        // Set and cleared only on the UI thread, so a load started by one onResume blocks further
        // loads until its result has been shown.
        if (!isRequesting) {
            isRequesting = true;
            showProgressBar();
            // The shared list is emptied on the UI thread before the worker starts refilling it.
            mChapters.clear();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    ArrayList<Chapter> dbDatas = mProviderChapters.queryChapterList(mBookWeb.articleID);
                    // The network is asked only when connected and only on the first load;
                    // otherwise mChapterHelper keeps its earlier result.
                    if (ConnectChecker.getInstance().isConnected(ActChapter.this) && m_bNeedRequestChapter) {
                        /**
                         * 获取目录
                         */
                        mChapterHelper = NetDataUtil.getChapters(getApplicationContext(), NetWorkSetting.CHAPTER_URL, mBookWeb.articleID);
                        m_bNeedRequestChapter = false;
                    }

                    // Merge rule: an empty database takes the whole web list; otherwise only web
                    // chapters beyond the stored count are appended and saved. Example: 40 stored
                    // and 45 fetched append indices 40 to 44; if the web list is shorter or equal,
                    // only the stored chapters are shown.
                    ArrayList<Chapter> webDatas = mChapterHelper.mChapterArr;
                    ArrayList<Chapter> appendDatas = new ArrayList<Chapter>();
                    // 如果本地数据库没有存储，存储网络获取的目录
                    if (NullUtil.isNull(dbDatas)) {
                        mProviderChapters.insertChapterListToDB(webDatas);
                        if (!NullUtil.isNull(webDatas)) {
                            mChapters.addAll(webDatas);
                        }
                    } else {
                        // 本地数据库有存储或(存储+更新)
                        if (!NullUtil.isNull(webDatas) && dbDatas.size() < webDatas.size()) {
                            int i = dbDatas.size();
                            int size = webDatas.size();
                            for (; i < size; i++) {
                                appendDatas.add(webDatas.get(i));
                            }
                            mProviderChapters.insertChapterListToDB(appendDatas);
                        }
                        mChapters.addAll(dbDatas);
                        mChapters.addAll(appendDatas);
                    }

                    // The rest runs on the UI thread: refresh the list, open the contents panel if
                    // asked, refresh the header, then replay any waiting action.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mChapterAdapter.notifyDataSetChanged();
                            mFootTextView.setText("已加载完最新章节");
                            if (NullUtil.isNull(mChapters)) {
                                UIUtil.showToast(ActChapter.this, "对不起，暂没有目录信息!");
                                mFootTextView.setText("");
                            }
                            showChapterListView();
                            if (1 == m_iShowContext) {
                                showContextLayout();
                            }
                            updateInfo();
                            mHandler.sendEmptyMessage(WAIT_NOTIFY_MSG);
                            // Cleared last, so a resume arriving during this step cannot start an
                            // overlapping load.
                            isRequesting = false;
                        }
                    });
                }

            }.start();
        }
    }


    /**
     * Loads the first page (page 0) of comments on a new thread and hands them to addComment on
     * the UI thread.
     */
    private void requestCommentData(final String articleID) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<CommentBean> comments = NetDataUtil.getBookComments(ActChapter.this, NetWorkSetting.GET_COMMENT_URL, articleID, 0);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        addComment(comments);
                    }
                });
            }
        }.start();
    }

    /**
     * Loads guessed related books for this user, article and sort id on a new thread, then builds
     * the recommendation rows on the UI thread.
     */
    private void requestRelativeData(final String userId, final int articelID, final int sortID) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<BookWeb> relativeBooks = NetDataUtil.getGuess(ActChapter.this, NetWorkSetting.GUESS_URL, userId, articelID + "", sortID, 0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addRecommendItem(relativeBooks);
                    }
                });
            }
        }.start();
    }

    /**
     * Hides the loading spinner, shows the list and restores the scroll position; it does nothing
     * if either view was never found.
     */
    private void showChapterListView() {
        if (mChapterListview != null && mProgressBar != null) {
            mChapterListview.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            setListSelection();
        }
    }

    private void showProgressBar() {
        mChapterListview.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    // 点击章节，开始阅读
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound check excludes the footer row, whose position equals mChapters.size().
        if (position >= 0 && position < mChapters.size()) {
            // A chapter is marked read and remembered only when the reader actually started.
            // Example: tapping position 12 sets mY to 12, so the next load scrolls to row 9.
            if (UiHelper.startReadWebBook(this, mBookWeb, mChapters.get(position).chapterId, position)) {
                mChapters.get(position).isRead = 1;
                mChapterAdapter.notifyDataSetChanged();
                mY = position;
            }
        }
    }

    /**
     * A book already in the books table opens from local storage; otherwise the first chapter is
     * read from the web. With no chapters yet, a dialog is shown and bWaitRead makes the post-load
     * message call this method again.
     */
    private void readBtnClick() {
        bWaitRead = false;
        Book dbBook = mProviderBooks.queryBook(mBookWeb.articleID);
        if (dbBook.id != 0) {
            UiHelper.startReadLocalBook(this, dbBook, null);
        } else if (!NullUtil.isNull(mChapters)) {
            if (UiHelper.startReadWebBook(this, mBookWeb, mChapters.get(0).chapterId, 0)) {
                Chapter chapter = mChapters.get(0);
                chapter.isRead = 1;
                mChapterAdapter.notifyDataSetChanged();
            }
        } else {
            // Any earlier dialog is closed so that only one is referenced by mProgressDialog.
            hideDialog();
            mProgressDialog = ProgressDialog.show(this, null, "正在加载目录信息，请稍候！");
            mProgressDialog.setCancelable(true);
            bWaitRead = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideDialog();
            back = back();
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
            case  R.id.head_recomment_Btn:
                back();
                break;
            case R.id.iv_title_right:// 进入影视界面
                // Opens the movie tab screen from a different package's UiHelper.
                com.sytevia.picmovie.util.UiHelper.startMoiveTabhost(this);
                break;
            case R.id.reader_btn:
                readBtnClick();
                break;
            case R.id.download_book_btn:
                downloadBtnClick();
                break;
            case R.id.context_btn:
                showContextLayoutLast();
                break;
            case R.id.cotext_layout:
                showContextLayout();
                break;
            case R.id.comment_TV:
                UiHelper.startActComment(this, mBookWeb.articlename, mBookWeb.articleID);
                break;
            case R.id.more_comment_btn:
                UiHelper.startActComment(this, mBookWeb.articlename, mBookWeb.articleID);
                break;
            case R.id.title_right_btn:
                showContextLayoutLast();
                break;
            default:
                break;
        }
    }

    /**
     * Each call with chapters toggles between starting and stopping; with no chapters yet it waits
     * for the load just like readBtnClick.
     */
    private void downloadBtnClick() {
        bWaitDownload = false;
        if (NullUtil.isNull(mChapters)) {
            hideDialog();
            mProgressDialog = ProgressDialog.show(this, null, "正在加载目录信息，请稍候！");
            mProgressDialog.setCancelable(true);
            bWaitDownload = true;
        } else {
            if (!mIsDownloading) {
                mNeedStopDownload = false;
                doDownload();
                downloadBtn.setText("停止下载");
            } else {
                // Stopping only raises the flag; tasks already running finish their chapter, and
                // tasks still queued do nothing.
                mNeedStopDownload = true;
                downloadBtn.setText("全本下载");
                mDownloadProgressBar.setVisibility(View.GONE);
            }

            // The flag flips in both branches, so the next press does the opposite action.
            mIsDownloading = !mIsDownloading;
        }
    }

    /**
     * Resets both counters, sizes the progress bar to the chapter count, and submits one pool task
     * per chapter.
     */
    private void doDownload() {
        if (!ConnectChecker.getInstance().isConnected(getApplicationContext())) {
            UIUtil.showToast(getApplicationContext(), "网络未连接，请连接网络！");
        } else if (!NullUtil.isNull(mChapters)) {
            downloadCount = 0;
            downNetNum = 0;
            UIUtil.showToast(getApplicationContext(), "开始下载...");
            mDownloadProgressBar.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setMax(mChapters.size());

            final String fileDir = MyFilesManager.getBookidDir(getApplicationContext(), mBookWeb.articleID + "");
            for (final Chapter chapter : mChapters) {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Each task checks the stop flag and connectivity when it starts, so
                        // stopping or going offline skips the rest of the queue.
                        if (!mNeedStopDownload && ConnectChecker.getInstance().isConnected(getApplicationContext())) {

                            // The file name joins article id and chapter id, e.g. article 12 and
                            // chapter 345 give "12345.txt" in the book's folder; a chapter whose
                            // file already exists is not fetched again.
                            String filePath = fileDir + mBookWeb.articleID + chapter.chapterId + ".txt";
                            File sdFile = new File(filePath);

                            if (!sdFile.exists()) {
                                String content = NetDataUtil.getBookContents(getApplicationContext(), NetWorkSetting.CHAPTER_CONTENT_URL, mBookWeb.articleID, chapter.chapterId);

                                if (!NullUtil.isNull(content)) {
                                    FileUtil.saveAsFileAppend(content, filePath);
                                }

                                // Both counters are raised under the activity's lock because up to
                                // three pool threads update them at once.
                                synchronized (ActChapter.this) {
                                    ++downNetNum;
                                }
                            }

                            synchronized (ActChapter.this) {
                                ++downloadCount;
                            }

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress moves only once something has been fetched or every
                                    // chapter has been counted. Example: if all 30 files already
                                    // exist, the bar jumps straight to 30 when the last task
                                    // posts.
                                    if (downNetNum > 0 || downloadCount >= mChapters.size()) {
                                        mDownloadProgressBar.setProgress(downloadCount);
                                    }

                                    // When every chapter has been counted, the count is capped, a
                                    // completion toast is shown and the button returns to its
                                    // start state.
                                    if (downloadCount >= mChapters.size()) {
                                        downloadCount = mChapters.size();
                                        UIUtil.showToast(getApplicationContext(), "全本下载\"" + mBookWeb.articlename + "\"完成!");
                                        mNeedStopDownload = true;
                                        mIsDownloading = false;
                                        downloadBtn.setText("全本下载");
                                    }
                                }
                            });
                        }
                    }
                });
            }

            // Runs right after the tasks are submitted, not after they finish, so the book is
            // stored even when downloading is stopped early.
            saveBookToDB();
        }
    }

    /**
     * Stores the book only if it is not already in the table; its file path points at the first
     * chapter's file, and without chapters nothing is stored.
     */
    private void saveBookToDB() {
        Book bookDB = mProviderBooks.queryBook(mBookWeb.articleID);
        if (bookDB.id == 0) {
            Book book = new Book(); 
            book.id = mBookWeb.articleID;
            book.name = mBookWeb.articlename;
            book.rawFilePath = "";
            book.isAddBtn = false;
            book.readPercent = 0;
            book.pic_url = mBookWeb.picUrl;
            book.author = mBookWeb.author;
            book.intro = mBookWeb.intro;
            book.bookSize = mBookWeb.size;
            book.caption = mBookWeb.caption;
            book.last_chapter = mBookWeb.lastchapter;
            book.sortid = mBookWeb.sortid;

            if (!NullUtil.isNull(mChapters)) {
                book.filePath = MyFilesManager.getBookidDir(getApplicationContext
                        (), mBookWeb.articleID + "")+mBookWeb.articleID+mChapters.get(0).chapterId+".txt";
                book.chapterID = mChapters.get(0).chapterId;
                mProviderBooks.insertBookToDB(book);
            } else {
                MLog.d(TAG, "未取到目录信息，无法保存");
            }
        }
    }

    /**
     * Returns true when the contents panel was open and has been closed; otherwise it finishes the
     * activity and returns false.
     */
    private boolean back() {
    	boolean bspecial = false;
        if (mChapterScrollView.getVisibility() == View.GONE) {
            showScrollView();
            bspecial = true;
        } else {
            finish();
        }
        return bspecial;
    }

    /**
     * Dismisses and forgets the dialog; safe to call when no dialog is showing.
     */
    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideDialog();
        // shutdown stops new submissions, but tasks already queued still run, each checking
        // mNeedStopDownload first.
        executorService.shutdown();
        updateBookDB();
    }

    /**
     * Updates only a book that is already stored, copying in metadata that updateInfo may have
     * refreshed from the network.
     */
    private void updateBookDB() {
        if (mProviderBooks != null && mBookWeb != null) {
            Book book = mProviderBooks.queryBook(mBookWeb.articleID);
            if (book.id != 0) {
                book.intro = mBookWeb.intro;
                book.author = mBookWeb.author;
                book.bookSize = mBookWeb.size;
                book.caption = mBookWeb.caption;
                book.last_chapter = mBookWeb.lastchapter;
                mProviderBooks.updateBookToDB(book);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Chapters counted so far (skipped or fetched) and chapters actually fetched from the network
     * in the current download run.
     */
    int downloadCount = 0;
    int downNetNum = 0;
}
