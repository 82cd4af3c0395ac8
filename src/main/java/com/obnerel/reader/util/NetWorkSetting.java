/*
 * Holds the request URLs as mutable static strings, each made of a host, a fixed path and a file
 * extension. Class initialization first builds them from the initial URL_HOST with a ".php"
 * suffix. setUrl later rebuilds every server path from a chosen host and extension. NetDataUtil
 * and its callers read these fields each time they make a request, so new values take effect on
 * later calls.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class NetWorkSetting {
    
    /**
     * Every path below is concatenated once, at class initialization, so later changes to URL_HOST
     * alone do not reach them. setUrl rebuilds them after changing the host.
     */
    public static String URL_HOST = "";
    public static String GALLERY_URL = URL_HOST + "/gallarylist.php"; // 顶部
    // 推荐
    public static String INDEX_PAGE_URL = URL_HOST + "/indexlist.php"; // 推荐界面
    public static String TOPIC_URL = URL_HOST + "/toplist.php"; // 榜单
    public static String category_URL = URL_HOST + "/category.php"; // 分类
    public static String category_detail_URL = URL_HOST + "/categorylist.php"; // 分类详情
    public static String CHAPTER_URL = URL_HOST + "/detail.php"; // 每本书对应的章节
    public static String CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie.php";// 章节内容
    
    public static String Hot_search_URL = URL_HOST + "/hotsearchlist.php";
    
    public static String search_URl = URL_HOST + "/searchlist.php";
    
    public static String CLOUD_SHELF_URL = URL_HOST + "/favlist.php";
    public static String ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav.php";
    public static String DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav.php";
    public static String LOGIN_URL = URL_HOST + "/userlogin.php";
    public static String REGISTER_URL = URL_HOST + "/userreg.php";
    public static String GUESS_URL = URL_HOST + "/randomlist.php";
    public static String GET_COMMENT_URL = URL_HOST + "/feedback.php";
    public static String ADD_COMMENT_URL = URL_HOST + "/addfeedback.php";
    
    public static String ADD_FAV_URL = URL_HOST + "/addfav.php";
    public static String DEL_FAV_URL = URL_HOST + "/delfav.php";
    
    /**
     * These three ad URLs are absolute and setUrl never rewrites them, so they stay the same
     * whatever host is chosen.
     */
    public static String AD_RECOMMEND_URL = "http://adserver.example:8810/ad_ruokan.php";
    public static String AD_DIALOG_URL = "http://adserver.example:8810/ad_dlg_ruokan.php";
    public static String AD_NOTICE_URL = "http://adserver.example:8810/ad_notice_ruokan.php";
    
    /**
     * The host given by the caller is overridden by the value stored under the "other" preference
     * key, when NullUtil does not treat that value as null and it is not the literal string
     * "null". For example, with urlHost "h" and nothing stored, urlType "php" turns TOPIC_URL into
     * "h/toplist.php".
     */
    public static void setUrl(Context context, String urlHost, String urlType) {
        URL_HOST = urlHost;
        SPDataUtil spDataUtil = new SPDataUtil(context);
        String localUrlHost = spDataUtil.getStringValue("other");
        if (!NullUtil.isNull(localUrlHost) && !localUrlHost.equals("null")) {
            URL_HOST = localUrlHost;
        }
        
        // urlType is appended after a dot, so it must be passed without a leading dot.
        // ADD_CLOUD_SHELF_URL and ADD_FAV_URL both end up as the same addfav path, and
        // DEL_CLOUD_SHELF_URL and DEL_FAV_URL both end up as the same delfav path.
        GALLERY_URL = URL_HOST + "/gallarylist." + urlType; // 顶部
        // 推荐
        INDEX_PAGE_URL = URL_HOST + "/indexlist." + urlType; // 推荐界面
        TOPIC_URL = URL_HOST + "/toplist." + urlType; // 榜单
        category_URL = URL_HOST + "/category." + urlType; // 分类
        category_detail_URL = URL_HOST + "/categorylist." + urlType; // 分类详情
        CHAPTER_URL = URL_HOST + "/detail." + urlType; // 每本书对应的章节
        CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie." + urlType;// 章节内容
        Hot_search_URL = URL_HOST + "/hotsearchlist." + urlType;
        search_URl = URL_HOST + "/searchlist." + urlType;
        CLOUD_SHELF_URL = URL_HOST + "/favlist." + urlType;
        ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav." + urlType;
        DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav." + urlType;
        LOGIN_URL = URL_HOST + "/userlogin." + urlType;
        REGISTER_URL = URL_HOST + "/userreg." + urlType;
        GUESS_URL = URL_HOST + "/randomlist." + urlType;
        GET_COMMENT_URL = URL_HOST + "/feedback." + urlType;
        ADD_COMMENT_URL = URL_HOST + "/addfeedback." + urlType;
        ADD_FAV_URL = URL_HOST + "/addfav." + urlType;
        DEL_FAV_URL = URL_HOST + "/delfav." + urlType;
        
    }
    
}
