/*
 * Wraps each server call the reader makes as one blocking static method. Each method builds a
 * string-to-string parameter map and hands it with a URL to the shared HttpDoRequest instance as a
 * GET request. The returned text then goes to the matching bean's paraseJsonStr, whose result the
 * method returns unchanged. Most methods take the URL from the caller; login, register and the
 * three ad calls read it from NetWorkSetting at call time, so NetWorkSetting.setUrl must already
 * have run for the host to apply. Requests that act for a user go through addTokenParams, which
 * adds the stored token and secret.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.AdDialog;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.AdRecommend;
import com.obnerel.reader.bean.BookContent;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.HotWords;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NetDataUtil {
    /**
     * Loads one page of the recommended list. The page number is sent as a string, so nPage 3
     * becomes "3", and "count" asks for 20 items per page. The device fields come from
     * PhoneParams, so the request identifies the handset and app version along with the page.
     */
    public static ArrayList<BookWeb> getIndexList(Context context, String urlAdress, int nPage) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tag", "book");
        paramsMap.put("packagename", context.getPackageName());
        paramsMap.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(context));
        paramsMap.put("count", "20");
        paramsMap.put("imei", PhoneParams.getIMEI(context));
        paramsMap.put("device_type", PhoneParams.getDeviceType(context));
        paramsMap.put("os_version", PhoneParams.getPhoneFirmVersion());
        paramsMap.put("interfacetype", "hot");
        paramsMap.put("page", nPage + "");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * Sends only the package name and version code, so the dialog returned depends on the
     * installed app build.
     */
    public static AdDialog getDlgAds(Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("packagename", context.getPackageName());
        paramsMap.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(context));
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.AD_DIALOG_URL, paramsMap);
        return AdDialog.paraseJsonStr(jsonStr);
    }
    
    /**
     * 推荐应用
     * 
     * @param context
     * @return
     */
    public static AdRecommend getRecommendAd(Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("imei", PhoneParams.getIMEI(context));
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.AD_RECOMMEND_URL, paramsMap);
        return AdRecommend.paraseJsonStr(jsonStr);
    }
    
    /**
     * 榜单接口
     * 
     * @param urlAdress
     * @param context
     * @param nPage
     * @return
     */
    public static ArrayList<BookWeb> getTopicList(Context context, String urlAdress, int nPage) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("classpath", "2");
        paramsMap.put("page", nPage + "");
        paramsMap.put("pagesize", "20");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * The page is always "0", so this returns only the first page from urlAdress.
     */
    public static ArrayList<BookWeb> getGalleryList(String urlAdress, Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", "0");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * The page is always "2" rather than a caller value. The response is parsed into category
     * beans, not book entries.
     */
    public static ArrayList<CategoryBean> getCategorys(String urlAdress, Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", "2");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return CategoryBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * typeID goes into "classpath" and nPage into "page" as strings. For example, typeID 5 with
     * nPage 1 sends classpath=5, page=1, pagesize=20.
     */
    public static ArrayList<BookWeb> getCategoryDetailList(String urlAdress, Context context, int typeID, int nPage) {
        
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("classpath", typeID + "");
        paramsMap.put("page", nPage + "");
        paramsMap.put("pagesize", "20");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * Always asks for the first page of 20 results, so there is no paging past 20 hits. The key is
     * put into the map exactly as given.
     */
    public static ArrayList<BookWeb> getSearchList(String urlAdress, Context context, String key) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", key);
        paramsMap.put("page", "0");
        paramsMap.put("pagesize", "20");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * Sends an empty parameter map and returns the hot words as a single String, built by
     * HotWords.paraseJsonStr.
     */
    public static String getSearchHotWords(String urlAdress, Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return HotWords.paraseJsonStr(jsonStr);
    }
    
    /**
     * This is static synchronized, so it holds the NetDataUtil class lock. It therefore runs one
     * at a time together with getGuess, getMyComments and getBookComments, and a slow chapter
     * download blocks those calls on other threads. bookID is sent as "articleid" and is also
     * passed to the parser alongside the response.
     */
    public static synchronized ChapterHelper getChapters(Context context, String urlAdress, int bookID) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("articleid", bookID + "");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return ChapterHelper.paraseJsonStr(bookID, jsonStr);
    }
    
    /**
     * Chapter text is fetched with a fixed siteid of "0". The result is the text BookContent
     * extracts, not the raw response.
     */
    public static String getBookContents(Context context, String urlAdress, int aticleID, int chapterID) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("siteid", "0");
        paramsMap.put("articleid", aticleID + "");
        paramsMap.put("chapterid", chapterID + "");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookContent.paraseJsonStr(jsonStr);
    }
    
    /**
     * Unlike getIndexList, no page size is sent here, so the number of items per page is left to
     * the server. The token and secret are added after the user id and page.
     */
    public static ArrayList<BookWeb> getCenterCloudShelfBooks(Context context, String urlAdress, String userId, int nPage) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", userId);
        paramsMap.put("page", nPage + "");
        addTokenParams(context, paramsMap);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * The password is never sent as typed. It is passed through MD5.getMd5Str and lowercased
     * before being placed in the map. The URL is read from NetWorkSetting when the method is
     * called.
     */
    public static LoginInfo login(Context context, String userName, String password) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", userName);
        paramsMap.put("password", MD5.getMd5Str(password).toLowerCase());
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.LOGIN_URL, paramsMap);
        LoginInfo loginInfo = LoginInfo.paraseJsonStr(jsonStr);
        return loginInfo;
    }
    
    /**
     * The password is hashed and lowercased the same way as in login, so both requests must agree
     * on that form. The parsed LoginInfo is returned for the caller to handle.
     */
    public static LoginInfo register(Context context, String userName, String password, String email) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("username", userName);
        paramsMap.put("password", MD5.getMd5Str(password).toLowerCase());
        paramsMap.put("email", email);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap);
        LoginInfo loginInfo = LoginInfo.paraseJsonStr(jsonStr);
        return loginInfo;
    }
    
    /**
     * Uses the same register URL as register but sends only tag=auto, with no user name, password
     * or email.
     */
    public static LoginInfo registerAuto(Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tag", "auto");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap);
        LoginInfo loginInfo = LoginInfo.paraseJsonStr(jsonStr);
        return loginInfo;
    }
    
    /**
     * Shares the class lock with getChapters and the comment readers. sortId and nPage are turned
     * into strings, while artId and userId are sent as given.
     */
    public static synchronized ArrayList<BookWeb> getGuess(Context context, String urlAdress, String userId, String artId, int sortId, int nPage) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", userId);
        paramsMap.put("articleid", artId);
        paramsMap.put("sortid", sortId + "");
        paramsMap.put("page", nPage + "");
        addTokenParams(context, paramsMap);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return BookWeb.paraseJsonStr(jsonStr);
    }
    
    /**
     * The page is taken as a String and sent without conversion, unlike the int page used
     * elsewhere.
     */
    public static synchronized ArrayList<CommentBean> getMyComments(Context context, String urlAdress, String page) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", page);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return CommentBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * The book is identified by "arcid" rather than "articleid". Pages are 20 comments each.
     */
    public static synchronized ArrayList<CommentBean> getBookComments(Context context, String urlAdress, String artId, int nPage) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("arcid", artId);
        paramsMap.put("page", "" + nPage);
        paramsMap.put("pagesize", "20");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return CommentBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * sendInfo must not be null, because each of its fields is read directly. The five fields and
     * the credentials are sent as query parameters of a GET request.
     */
    public static ResultBean sendComment(Context context, String urlAdress, SendCommentInfo sendInfo) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", sendInfo.userid);
        paramsMap.put("uname", sendInfo.uname);
        paramsMap.put("arcid", sendInfo.arcid);
        paramsMap.put("arctitle", sendInfo.arctitle);
        paramsMap.put("msg", sendInfo.msg);
        addTokenParams(context, paramsMap);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return ResultBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * chapter must not be null: chapterId and chapterName are read directly, so a null chapter
     * throws before any request is made. The chapter id is turned into a string by concatenation.
     */
    public static ResultBean addFav(Context context, String urlAdress, String userId, String articleId, Chapter chapter) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", userId);
        paramsMap.put("arcid", articleId);
        paramsMap.put("chapterid", "" + chapter.chapterId);
        paramsMap.put("chaptername", chapter.chapterName);
        addTokenParams(context, paramsMap);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return ResultBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * Removes the book by user id and "arcid" and sends the same credentials as addFav.
     */
    public static ResultBean delFav(Context context, String urlAdress, String userId, String articleId) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", userId);
        paramsMap.put("arcid", articleId);
        addTokenParams(context, paramsMap);
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlAdress, paramsMap);
        return ResultBean.paraseJsonStr(jsonStr);
    }
    
    /**
     * Creates a new SPDataUtil on each call and reads the values stored under
     * Constants.PREFERENCE_KEY_token and PREFERENCE_KEY_secret. It writes them into the caller's
     * map in place, which is why each caller adds them before issuing the request.
     */
    private static void addTokenParams(Context context, HashMap<String, String> paramsMap) {
        SPDataUtil sp = new SPDataUtil(context);
        paramsMap.put("token", sp.getStringValue(Constants.PREFERENCE_KEY_token));
        paramsMap.put("secret", sp.getStringValue(Constants.PREFERENCE_KEY_secret));
    }
    
    public static AdNotice getNotices(Context context) {
        
        // This is the only request that passes null instead of a parameter map.
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.AD_NOTICE_URL, null);
        
        return AdNotice.paraseJsonStr(jsonStr);
    }
    
}
