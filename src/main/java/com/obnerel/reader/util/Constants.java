/*
 * Holds the app's shared constants: the four tab indices, Intent extra keys, broadcast names, a
 * few special negative ids and the preference key names read through SPDataUtil. NetDataUtil reads
 * the token and secret keys from here when it adds credentials to a request.
 */
package com.obnerel.reader.util;

public class Constants {
    /**
     * The tab indices run 0 to 3 with no gaps, so each one can also serve as a position in a
     * four-item list.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_TOPIC = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_SEARCH = 3;
    
    public static final String INTENT_KEY_IMGURL = "imgUrl";
    public static final String INTENT_KEY_INDEX = "index";
    public static final String INTENT_KEY_TYPE = "app_type";
    
    public static final String BOOK_ARTICLE_ID = "book_article_Id";
    public static final String BOOK_ARTICLE_NAME = "book_article_name";
    
    public static final String ACTION_AUTO_REGISTER = "android.obnerel.action.logined.refresh";
    public static final String RAW_PATH = "raw/book.txt";
    
    public static final String BROADCAST_ACTION = "actTabhost.change.tab.action";
    public static final String BROADCAST_KEY = "tab_index";
    
    /**
     * These three negative values differ from one another, so one int id field can tell the
     * special entries apart. Changing one of them must not make it equal to another.
     */
    public static final int LOCAL_CHAPTER_ID = -1;
    public static final int ADD_BOOK_IMG_ID = -2; // 添加电子书按钮
    public static final int MAIN_BOOK_ID = -10; // 主书架ID
    
    public static final String SP_KEY_PLUGURL = "plug_url";// 插件下载地址记录
    
    public static final String PREFERENCE_NIGHT = "sharePreference_reader_single";
    public static final String PREFERENCE_KEY_FONT_SIZE = "font_size";
    public static final String PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM = "font_size_checked";
    public static final String PREFERENCE_KEY_COLOR_INDEX = "color_index";
    public static final String PREFERENCE_KEY_LINE_SPACE = "linse_space";
    
    public static final String PREFERENCE_KEY_SPLASH_URL = "SPLASH_URL";
    
    /**
     * Unlike most fields here this one is not final, so it can be reassigned at runtime. APPOID,
     * APPID, USERID and SHARE_DOWNLOAD_URL below are mutable in the same way.
     */
    public static String DEFAULT_URL_HOST = "";
    
    public static final String PREFERENCE_KEY_URL_HOST = "url_host";
    public static final String PREFERENCE_KEY_userName = "userName";
    public static final String PREFERENCE_KEY_userPassward = "user_passward";
    public static final String PREFERENCE_KEY_userId = "userId";
    /**
     * NetDataUtil.addTokenParams reads the stored values under the token and secret keys. It sends
     * them as the "token" and "secret" parameters of the favourites, guess and comment-posting
     * requests.
     */
    public static final String PREFERENCE_KEY_token = "token";
    public static final String PREFERENCE_KEY_secret = "secret";
    public static final String PREFERENCE_KEY_experice = "experice";
    public static final String PREFERENCE_KEY_has_modify_name = "has_modify_name";
    public static final String PREFERENCE_KEY_login_states = "login_states";
    public static final String PREFERENCE_KEY_userScore = "user_score";
    
    public static String APPOID = "yjr_appoid";
    public static String APPID = "yjr_appid";
    public static String USERID = "yjr_userid";
    
    public static String SHARE_DOWNLOAD_URL = "yjr_share_download_url";
    
    public static final String PREFERENCE_SAVE_liuliang = "PREFERENCE_SAVE_FLUX";
    
}
