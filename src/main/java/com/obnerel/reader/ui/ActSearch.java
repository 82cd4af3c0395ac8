/*
 * Search screen that shows three hot-word labels, runs keyword searches against a network
 * endpoint, lists the results and shows a banner ad. Network calls run on plain background threads
 * and pass their results to mHandler, which is created on the main thread in onCreate, so every
 * view change happens on the UI thread. The hot-word layout, the progress bar, and either the
 * result list or the no-result text share one area. showHotWordsLayout, showSearchProgressBar and
 * showSearchResult switch between these panels. Clearing the search box returns to the hot-word
 * panel.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.aduniform.YMADUtil;

import java.util.ArrayList;

public class ActSearch extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private Button mBackBtn;
    private Button mSearchBtn;
    private TextView mHotWordTv1;
    private TextView mHotWordTv2;
    private TextView mHotWordTv3;
    private EditText mSearchKeyEdit;
    private ArrayList<BookWeb> mSearchResultList;
    private RecommendAdapter mSearchAdapter;
    ListView searchResultListview;
    TextView noResultTV;
    RelativeLayout hotWordsParentLayout;
    private ProgressBar searchProgressBar;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ys_act_search_result);

	// The Handler must exist before requestHotWord starts its thread, since that thread posts to
	// it; creating it here binds it to the main thread, where posted runnables then run.
	mHandler = new Handler();
	initViews();
	initListView();
	requestHotWord();
	
	//广告banner
	UpdateBean config = ((MyApplication)getApplicationContext()).getPlugConfig();
	UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil.getId(getApplicationContext(),"uniAdLayout"));
	YMADUtil ymAdUtil = new YMADUtil();
	ymAdUtil.showBannerAd(uniAdLayout.getAdView(),config);
    }
    private void initViews() {
	mBackBtn = (Button) findViewById(R.id.activity_searchresult_back_button);
	mSearchBtn = (Button) findViewById(R.id.activity_searchresult_search_button);
	mSearchKeyEdit = (EditText) findViewById(R.id.activity_searchresult_search_edittext);
	hotWordsParentLayout=(RelativeLayout) findViewById(R.id.hot_words_layout);
	mHotWordTv1= (TextView) findViewById(R.id.hot_word_tv1);
	mHotWordTv2= (TextView) findViewById(R.id.hot_word_tv2);
	mHotWordTv3= (TextView) findViewById(R.id.hot_word_tv3);
	
	mHotWordTv1.setOnClickListener(this);
	mHotWordTv2.setOnClickListener(this);
	mHotWordTv3.setOnClickListener(this);
	mSearchBtn.setOnClickListener(this);
	mBackBtn.setOnClickListener(this);
	
	searchResultListview=(ListView) findViewById(R.id.search_result_listview);
	searchProgressBar=(ProgressBar) findViewById(R.id.search_progressBar);
	noResultTV=(TextView) findViewById(R.id.no_search_result_TV);
	
	mSearchKeyEdit.addTextChangedListener(new TextWatcher() {
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
		// When the box is emptied, as judged by NullUtil.isNull, results are hidden and the hot
		// words come back; typing alone never starts a search.
		if(NullUtil.isNull(s.toString())){
		    showHotWordsLayout();
		}
	    }
	});
    }
    private void initListView() {
	searchResultListview.setOnItemClickListener(this);
	mSearchResultList= new ArrayList<BookWeb>();
	mSearchAdapter = new RecommendAdapter(this, mSearchResultList);
	searchResultListview.setAdapter(mSearchAdapter);
    }
    
    @Override
    public void onClick(View v) {
	// A hot-word label searches with its displayed text, which initHotWordsLayout may have cut to
	// 10 characters.
	int viewID = v.getId();
	if (R.id.activity_searchresult_back_button == viewID) {
	    finish();
	}else if(R.id.activity_searchresult_search_button == viewID){
	    String searchKey= mSearchKeyEdit.getText().toString();
	    doSearch(searchKey);
	} else if (R.id.hot_word_tv1 == viewID) {
	    String searchKey=mHotWordTv1.getText().toString();
	    doSearch(searchKey);
	} else if (R.id.hot_word_tv2 == viewID) {
	    String searchKey=mHotWordTv2.getText().toString();
	    doSearch(searchKey);
	}else if (R.id.hot_word_tv3 == viewID) {
	    String searchKey=mHotWordTv3.getText().toString();
	    doSearch(searchKey);
	}
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the current result list are ignored; an entry whose adtype trims to
		// "ad" is an ad slot and opens nothing.
		if(!NullUtil.isNull(mSearchResultList)&&position<mSearchResultList.size()){
			BookWeb bookWeb=mSearchResultList.get(position);
			if(!"ad".equals(bookWeb.adtype.trim())){
				UiHelper.startChapterActivity(getApplicationContext(), bookWeb);
			}
		}
	}

    /**
     * 搜索书籍
     */
    private void doSearch(final String searchKey) {
	// An empty key only shows a toast; no thread or progress bar is started.
	if(NullUtil.isNull(searchKey)){
	    UIUtil.showToast(this, "请输入搜索关键字!");
	}else{
	    showSearchProgressBar();
	    new Thread(){
		public void run() {
		    super.run();
		    // The network call runs on the worker thread, but the adapter's list is changed only
		    // inside the posted runnable, on the main thread, right before notifyDataSetChanged.
		    final ArrayList<BookWeb> webDatas=NetDataUtil.getSearchList(NetWorkSetting.search_URl, getApplicationContext(), searchKey);
		    mHandler.post(new Runnable() {
			@Override
			public void run() {
			    // Clearing and refilling keeps the same list instance the adapter was built with;
			    // assigning a new list would leave the adapter showing old data.
			    mSearchResultList.clear();
			    mSearchResultList.addAll(webDatas);
			    mSearchAdapter.notifyDataSetChanged();
			    
			    showSearchResult();
			}
		    });
		};
	    }.start();
	}
    }
    
    /**
     *   获取热搜关键词
     */
	private void requestHotWord() {
		new Thread() {
            public void run() {
                super.run();
                // Fetched off the main thread; the result is one comma-separated string handed to
                // initHotWordsLayout.
                final String webHotWords = NetDataUtil.getSearchHotWords(NetWorkSetting.Hot_search_URL,ActSearch.this);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initHotWordsLayout(webHotWords);
                        // A search started meanwhile has hidden the panel; its progress or results stay.
                        if (hotWordsParentLayout.getVisibility() == View.VISIBLE) {
                            showHotWordsLayout();
                        }
                    }
                });
            }
        }.start();
    }
    
    /**
     * 初始化hotwords  数据
     * @param hotWordsStr    热搜关键字，字符串，用逗号分隔
     */
    private void initHotWordsLayout(String hotWordsStr){
	// For example, "abcdefghijklmn,b,c" splits into three words and gives the labels "abcdefghij",
	// "b" and "c".
	String[] words=hotWordsStr.split(",");
	// With fewer than three words the labels keep the text they already have.
	if(words.length<3){return;}
	int indexlen1;
	int indexlen2;
	// The first two words are cut to at most 10 characters, and the third is shown whole.
	if(words[0].length()>10){
	    indexlen1=10;
	}else{
	    indexlen1=words[0].length();
	}
	mHotWordTv1.setText(words[0].substring(0, indexlen1));
	if(words[1].length()>10){
	    indexlen2=10;
	}else{
	    indexlen2=words[1].length();
	}
	mHotWordTv2.setText(words[1].substring(0, indexlen2));
	mHotWordTv3.setText(words[2]);
    }
    
    /**
     *    显示搜索结果
     */
    private void showSearchResult(){
	// An empty result shows the no-result text instead of the list; showSearchProgressBar has
	// already hidden both before this runs.
	if(!NullUtil.isNull(mSearchResultList)){
	    searchResultListview.setVisibility(View.VISIBLE);
	}else{
	    noResultTV.setVisibility(View.VISIBLE);
	}
	// The hot words and progress bar are hidden whether or not anything was found.
	hotWordsParentLayout.setVisibility(View.GONE);
	searchProgressBar.setVisibility(View.GONE);
    }
    /**
     *    显示热搜关键词
     */
    public void showHotWordsLayout() {
	// Both result views are hidden so that only the hot-word panel is visible.
	noResultTV.setVisibility(View.GONE);
	searchResultListview.setVisibility(View.GONE);
	hotWordsParentLayout.setVisibility(View.VISIBLE);
	searchProgressBar.setVisibility(View.GONE);
    }
    
    
    /**
     *    显示搜索等待进度条
     */
    public void showSearchProgressBar() {
	noResultTV.setVisibility(View.GONE);
	searchResultListview.setVisibility(View.GONE);
	hotWordsParentLayout.setVisibility(View.GONE);
	searchProgressBar.setVisibility(View.VISIBLE);
    }

}
