/*
 * Static helpers that open the app's screens, gate unread chapters behind a points balance, and
 * keep login details in shared preferences. Reading a book can go several ways: already-read
 * chapters open directly, while other chapters first compare the chapter's position with the
 * book's free-chapter count and the user's points, then either show the points-wall dialog or open
 * the reader and deduct points. The chapter screen gets its book from MyApplication's current-book
 * state, not from intent extras. Login, score, name-change and barcode counters all live under
 * fixed SPDataUtil keys, and initConstans must run before setUrlHost because setUrlHost reads
 * Constants.DEFAULT_URL_HOST.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.ui.ActBookComment;
import com.obnerel.reader.ui.ActChapter;
import com.obnerel.reader.ui.ActDlgAd;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.ui.ActSetting;
import com.obnerel.reader.ui.ActWeb;
import com.sybera.aduniform.YMADUtil;
import com.sybera.widget.webview.ActWebview;

import java.io.File;

public class UiHelper
{

	/** 生成二维码保存到指定位置
	 * @param activity  上下文环境
	 */
	public static void createBarcodeToSave(Activity activity) {
		String bmpFilePath = ActSaveBarcode.getBarcodeImgSavePath(activity.getApplicationContext());	
		File bmpFile = new File(bmpFilePath);
		SPDataUtil spDataUtil = new SPDataUtil(activity.getApplicationContext());
		// The barcode is generated only when the image file is missing and fewer than three
		// attempts are recorded. Each attempt raises the counter (0 becomes 1, then 2, then 3), so
		// if the file never appears, the attempts stop after three.
		int barcode_creat_times = spDataUtil.getIntValue("barcode_creat_times", 0);		
		if(!bmpFile.exists() && barcode_creat_times < 3)
		{
			//二维码图片不存在，生成二维码
			BarcodeUtil barcodeUtil = new BarcodeUtil();
			barcodeUtil.encodeBarcode("TEXT_TYPE", activity.getResources().getString(R.string.share_download_url),activity);
			spDataUtil.saveIntValue("barcode_creat_times", ++barcode_creat_times);
		}
	}

	
    /**
     * Sets the title text and hides three right-side header containers. The activity's layout must
     * contain all four ids, or findViewById returns null and the calls that follow fail.
     */
    public static void initHead(Activity activity,
	    String titleName) {
	TextView titleTV = (TextView) activity.findViewById(R.id.iv_title_name_main);
	titleTV.setText(titleName);
	
	RelativeLayout rightLayout = (RelativeLayout)activity.findViewById(R.id.rl_title_right_main);
	rightLayout.setVisibility(View.GONE);
	RelativeLayout bokstroeLayout = (RelativeLayout)activity.findViewById(R.id.rl_title_right_bokstroe);
	bokstroeLayout.setVisibility(View.GONE);	
	RelativeLayout searchLayout = (RelativeLayout)activity.findViewById(R.id.rl_title_search_main);
	searchLayout.setVisibility(View.GONE);
    }

    
    public static void startActComment(Context context,String book_article_name,int book_article_Id){
    	Intent intent = new Intent(context,ActBookComment.class);
    	intent.putExtra("book_article_Id", book_article_Id);
    	intent.putExtra("book_article_name", book_article_name);
    	context.startActivity(intent);
    }
    
    public static void startActWebView(Context context,String url){
    	Intent intent = new Intent(context,ActWebview.class);
    	// FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
    	// context, which Android otherwise rejects for startActivity.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("webview_url", url);
    	context.startActivity(intent);
    }
    public static void startActDlgAd(Context context){
       // The ad dialog screen opens only when a connection is reported; when offline the call does
       // nothing.
       if(ConnectChecker.getInstance().isConnected(context)){
    	   Intent intent = new Intent(context,ActDlgAd.class);
    	   context.startActivity(intent);
       }
    }
    public static void startActWeb(Context context){
    	Intent intent = new Intent(context,ActWeb.class);
    	context.startActivity(intent);
    }
    public static void startActSetting(Context context){
    	Intent intent = new Intent(context,ActSetting.class);
    	context.startActivity(intent);
    }
    public static void startActSearch(Context context){
    	Intent intent = new Intent(context,ActSearch.class);
    	context.startActivity(intent);    	
    }
    public static void startChapterActivity(Context context,BookWeb bookWeb){    	
    	// The book is handed over through MyApplication's current-book state instead of an extra,
    	// and it is set before startActivity so it is in place when the screen starts.
    	MyApplication myApplication = (MyApplication)context.getApplicationContext();
		myApplication.setCurrentBook(bookWeb);
    	Intent intent = new Intent(context, ActChapter.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    public static void startChapterFromLocalBook(Context context,Book book,int bShowContext){
	// Only id, name and cover URL are copied into the BookWeb, so fields such as sortid keep their
	// defaults on the current book.
	BookWeb bookWeb = new BookWeb();      	
	bookWeb.articleID = book.id;
	bookWeb.articlename = book.name;
	bookWeb.picUrl = book.pic_url;
	MyApplication myApplication = (MyApplication)context.getApplicationContext();
	myApplication.setCurrentBook(bookWeb);
	Intent intent = new Intent(context, ActChapter.class);	
	intent.putExtra("bShowContext", bShowContext);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
    }
    
	/**
	 * 打开章节内容
	 * @param act 上下文对象
	 * @param book 书籍
	 * @param chapterId 章节ID
	 * @param bGoForward 是否向前查找空白章节
	 */
	public static void startOtherChapter(Activity act,Book book,int chapterId,boolean bGoForward)
	{
		// Chapters already marked read open with no charge. For any other chapter, its stored
		// index is compared with the free-chapter count, so with 5 free chapters, indexes 0 to 4
		// are free and index 5 onward costs points.
		if(isReadedChapter(act,book.id,chapterId))
		{
			//已经阅读过
			readBook(act,book,chapterId,bGoForward);
		}
		else
		{
			ProviderChapters providerChapters = new ProviderChapters(act.getApplicationContext());
			int chapterIndex = providerChapters.queryChapterIndex(book.id, chapterId);
			//未阅读过的章节,需搜索是否为VIP章节
			JiFeng jiFeng = new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(), book.sortid + "", book.id + "");
			int freeChapters = jiFeng.queryFree(act.getApplicationContext(), book.sortid + "", book.id + "");
			YMADUtil bdAdUtil = new YMADUtil();
			// The points wall appears only when all three conditions hold: the chapter is past the
			// free range, the balance is below the required score, and the config enables the
			// wall. Example: free=5, index=7, balance 20, score 30 shows the dialog; with the wall
			// disabled, the chapter opens and 30 is deducted.
			if (freeChapters <= chapterIndex && bdAdUtil.getScore(act.getApplicationContext()) < score  && isNeedOpenWall(act.getApplicationContext())) {
				bdAdUtil.showDlgOpenWall(act, R.drawable.ic_launcher, "本章阅读需要"
						+ score + "积分，您的积分不足，请免费获取积分再阅读！");
			} else
			{
				// The reader starts first, and points are deducted afterwards only for chapters
				// outside the free range.
				readBook(act,book,chapterId,bGoForward);
				if (freeChapters <= chapterIndex) {
					bdAdUtil.delScore(act.getApplicationContext(), score);
				}
			}
		}
	}

	/**
	 * Uses the same gate as startOtherChapter but takes the caller's position instead of querying
	 * the chapter index. It returns false only when the points wall is shown, and true for read
	 * chapters and for every chapter that opened.
	 */
	public static boolean startReadWebBook(Activity act,BookWeb bookWeb,int chapterID,int position){
		boolean result = true;
		if(isReadedChapter(act,bookWeb.articleID,chapterID))
		{
			//已经阅读过
			readBookWeb(act,bookWeb,chapterID);
		}
		else
		{
			//未阅读过的章节,需搜索是否为VIP章节
			JiFeng jiFeng = new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(), bookWeb.sortid + "", bookWeb.articleID + "");
			int freeChapters = jiFeng.queryFree(act.getApplicationContext(), bookWeb.sortid + "", bookWeb.articleID + "");
			YMADUtil bdAdUtil = new YMADUtil();
			if (freeChapters <= position && bdAdUtil.getScore(act.getApplicationContext()) < score && isNeedOpenWall(act.getApplicationContext())) {
				bdAdUtil.showDlgOpenWall(act, R.drawable.ic_launcher, "本章阅读需要"
						+ score + "积分，您的积分不足，请免费获取积分再阅读！");
				result = false;
			} else
			{
				readBookWeb(act,bookWeb,chapterID);
				if (freeChapters <= position) {
					bdAdUtil.delScore(act.getApplicationContext(), score);
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断是否需要弹出积分墙
	 * @param context 上下文环境
	 * @return 是否需要弹出积分墙
	 */
	private static boolean isNeedOpenWall(Context context){
		boolean bNeed = false;
		MyApplication application = (MyApplication)context.getApplicationContext();
		UpdateBean updateBean = application.getPlugConfig();
		// Either vipapp or pointswitch equal to 1 turns the wall on. The plug config is
		// dereferenced directly, so it must already be loaded.
		if(1 == updateBean.vipapp)
		{
			bNeed = true;
		}
		else if(1 == updateBean.pointswitch)
		{
			bNeed = true;
		}
		return bNeed;
	}
	
	/**
	 * 转向在线书籍的阅读界面
	 * @param act
	 * @param bookWeb
	 * @param chapterID
	 */
	private static void readBookWeb(Activity act,BookWeb bookWeb,int chapterID){
		// Unlike readBook, this intent carries no file paths and no go_forward flag, and the
		// reading progress is always sent as 0.
		Intent intent = new Intent(act, ActReading.class);
		//进入阅读器，显示当前书籍
		intent.putExtra("bookid", bookWeb.articleID);//小说id
		intent.putExtra("bookName",bookWeb.articlename );//书籍名称
		intent.putExtra("readedCount",0);       	
		intent.putExtra("pic_url", bookWeb.picUrl);//显示封面
		intent.putExtra("chapter", chapterID);//章节ID
		intent.putExtra("sortid", bookWeb.sortid);	
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	
	/**
	 * 转向阅读界面
	 * @param act 上下文对象
	 * @param book 书籍
	 * @param chapterId 章节ID
	 * @param bGoForward 是否向前查找空白章节
	 */
	private static void readBook(Activity act,Book book, int chapterId,boolean bGoForward){
		Intent intent = new Intent(act, ActReading.class);
		//进入阅读器，显示当前书籍
		intent.putExtra("bookid", book.id);//小说id
		intent.putExtra("bookName",book.name );//书籍名称
		intent.putExtra("filePath", "");//本地小说所在文件路径
		intent.putExtra("raw_filePath", "");
		intent.putExtra("chapter", chapterId);//章节ID
		intent.putExtra("pic_url", book.pic_url);//显示封面	
		intent.putExtra("readedCount",0);    
		// Tells the reader whether to search forward past blank chapters, passed through unchanged
		// from the caller.
		intent.putExtra("go_forward", bGoForward);	
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);	
	}
	
	/**
	 * 判断对应书ID的选中章节有否已阅读
	 * @param act 上下文环境
	 * @param bookID 书籍ID
	 * @param chapterId 章节ID
	 * @return 是否有阅读过
	 */	
	private static boolean isReadedChapter(Activity act,int bookID,int chapterId){
		ProviderChapters providerChapters = new ProviderChapters(act.getApplicationContext());
		// Any non-zero isRead counts as read. The result of queryChapter is dereferenced without a
		// check.
		Chapter chapter = providerChapters.queryChapter(bookID, chapterId);
		return (0 != chapter.isRead); 
	}
	
	public static void startReadLocalBook(Context context,Book book,String rawfilePath){
		Intent intent = new Intent(context, ActReading.class);
		//数据库中有对应记录，则从记录的最后阅读章节及进度继续，否则为之前没阅读过的书籍
		ProviderBooks mProviderBooks = new ProviderBooks(context);
		Book dbBook = mProviderBooks.queryBook(book.id);								
		// A stored book id of 0 is treated as "not on the shelf". A shelved book resumes from its
		// saved chapter and read percent; any other book gets chapter -1 and progress 0.
		if(0 != dbBook.id){
			//存在本地书架列表中书籍，直接用列表的阅读百分比以及上次阅读的章节			
			intent.putExtra("chapter", dbBook.chapterID);//从数据库中获取该章节	
			intent.putExtra("readedCount",dbBook.readPercent );//从数据库中获取阅读进度				
		}else{
			//说明以前没阅读过
			intent.putExtra("chapter", -1);
			intent.putExtra("readedCount",0 );				
		}   
		intent.putExtra("sortid",book.sortid);
		intent.putExtra("pic_url", book.pic_url);//显示封面
		intent.putExtra("bookid", book.id);//本地小说id
		intent.putExtra("bookName",book.name );//书籍名称
		intent.putExtra("filePath", book.filePath);//本地小说所在文件路径
		// The raw path comes from the caller, while filePath comes from the passed book rather
		// than the database record.
		intent.putExtra("raw_filePath", rawfilePath);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void saveUserInfo(Context context,LoginInfo loginInfo,String passward){
		SPDataUtil spDataUtil = new SPDataUtil(context);
		// These keys, including the spelling "experice", must match getUserInfo and clearUserInfo
		// exactly. The password comes from the parameter, not from loginInfo.
		spDataUtil.saveStringValue("userId", loginInfo.userid);
		spDataUtil.saveStringValue("userName", loginInfo.uname);
		spDataUtil.saveStringValue("user_score", loginInfo.scores);
		spDataUtil.saveStringValue("user_passward", passward);
		spDataUtil.saveStringValue("experice", loginInfo.experience);
		spDataUtil.saveStringValue("token", loginInfo.token);
		spDataUtil.saveStringValue("secret",loginInfo.secret);
	}
	
	public static LoginInfo getUserInfo(Context context){
		LoginInfo loginInfo = new LoginInfo();
		SPDataUtil spDataUtil = new SPDataUtil(context);
		loginInfo.userid = spDataUtil.getStringValue("userId");
		loginInfo.scores = spDataUtil.getStringValue("user_score");
		loginInfo.uname = spDataUtil.getStringValue("userName");
		loginInfo.password = spDataUtil.getStringValue("user_passward");
		loginInfo.experience = spDataUtil.getStringValue("experice");
		// Token and secret fall back to the fresh LoginInfo's own initial field values when their
		// keys are absent. The other fields use the one-argument getter's default.
		loginInfo.token = spDataUtil.getStringValue("token",loginInfo.token);
		loginInfo.secret = spDataUtil.getStringValue("secret",loginInfo.secret);
		return loginInfo;
	}
		
	public static void modifyUserName(Context context,String userName){
		SPDataUtil spDataUtil = new SPDataUtil(context);
		// A user may rename once: the flag is set after the first change, and every later call
		// leaves the name alone and shows a toast. clearUserInfo does not reset this flag.
		boolean has_modify_name = spDataUtil.getBooleanValue("has_modify_name");
		if(!has_modify_name){
			//修改名称
			spDataUtil.saveStringValue("userName", userName);
			spDataUtil.saveBooleanValue("has_modify_name", true);
		}else{
			UIUtil.showToast(context, "用户名修改失败，之前已修改!");
		}		
	}
		
	public static void clearUserInfo(Context context){
		SPDataUtil spDataUtil = new SPDataUtil(context);
		// Clearing writes empty strings rather than removing keys. userName, experience,
		// has_modify_name and login_states are left as they are, so saveLoginStates(false) must be
		// called separately.
		spDataUtil.saveStringValue("userId", "");	
		spDataUtil.saveStringValue("user_score", "");
		spDataUtil.saveStringValue("user_passward", "");
		spDataUtil.saveStringValue("token", "");
		spDataUtil.saveStringValue("secret","");
		
	}
		
	public static void saveLoginStates(Context context,boolean bLogined){
		SPDataUtil spDataUtil = new SPDataUtil(context);
		spDataUtil.saveBooleanValue("login_states", bLogined);
	}
		
	public static boolean isLogined(Context context){
		SPDataUtil spDataUtil = new SPDataUtil(context);
		// Reads the flag written by saveLoginStates under the same key.
		return spDataUtil.getBooleanValue("login_states");
	}
	
	public static void showBaiDuIconAD(Activity act){
	}
	
	public static void initConstans(Context context){
		// Copies resource strings into the shared Constants fields. setUrlHost reads
		// DEFAULT_URL_HOST from here, so this must run before it.
		Constants.APPID = context.getString(R.string.appid);
		Constants.APPOID = context.getString(R.string.appoid);
		Constants.USERID = context.getString(R.string.userid);
		Constants.DEFAULT_URL_HOST = context.getString(R.string.default_url_host);
		Constants.SHARE_DOWNLOAD_URL = context.getString(R.string.share_download_url);
	}
	
	/** 设置网络请求的域名及URL后缀
	 * @param config 基础设置
	 * @param context 上下文环境
	 */
	public static void setUrlHost(UpdateBean config, Context context) {
		String urlSuffix = context.getResources().getString(R.string.default_url_type);
		// The resource suffix stays in place when the config is null, its suffix is empty
		// according to NullUtil, or the suffix is the literal text "null". For example, urlSuffix
		// "null" keeps the default, while any other non-empty value replaces it.
		if (config == null||NullUtil.isNull(config.urlSuffix)||"null".equals(config.urlSuffix)) {
			// 加载本地配置
		} else {
			urlSuffix = config.urlSuffix;
		}
		// The host handed to NetWorkSetting is whatever PlugUrlGetter.getPlugUrl returns when
		// given the default host from Constants.
		NetWorkSetting.setUrl(context,PlugUrlGetter.getPlugUrl(context,Constants.DEFAULT_URL_HOST), urlSuffix);
	}
}
