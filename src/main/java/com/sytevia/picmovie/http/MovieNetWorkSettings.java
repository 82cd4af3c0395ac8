/*
 * Supplies the endpoint URLs that the app's HTTP helpers read. Each URL is a fixed action path
 * added to one base host. The fields start from a built-in host. initNetWorkSetting can replace
 * that host with a value read through SPDataUtil under the key "other" and then rebuilds every
 * URL, so it has to run before requests read the fields for the new host to take effect.
 */
package com.sytevia.picmovie.http;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class MovieNetWorkSettings {

	public static void initNetWorkSetting(Context context) {
		SPDataUtil spDataUtil = new SPDataUtil(context);
		String other = spDataUtil.getStringValue("other");
		// A null value and the literal text "null" both leave the built-in host and URLs
		// unchanged.
		if (!NullUtil.isNull(other) && !other.equals("null") ) {
			host = other;
			MOVIELIST_URL = host + "/GameServer/getdetaillis!getdetaillis.action";
			MOVIE_DETAIL_URL = host + "/GameServer/getgstorylis!getgstorylis.action";
			MOVIE_SOURCES_URL = host + "/GameServer/getgtaglis!getgtaglis.action";
			GET_COMMENTS_URL = host + "/GameServer/getfeedbackinfo!getfeedbackinfo.action";
			POST_COMMENTS_URL = host + "/GameServer/upfeedbackinfo!upfeedbackinfo.action";
			ASK_MOVIE_URL = host + "/GameServer/upwantmoviemsg!upwantmoviemsg.action";
		}
	}
	
	/**
	 * Static fields initialize in textual order, so host must stay declared above the URL fields
	 * that concatenate it.
	 */
	private static String host = "http://movies.example:8080";
	//GET
	public static String MOVIELIST_URL = host+"/GameServer/getdetaillis!getdetaillis.action";
	
	//GET 
	public static String MOVIE_DETAIL_URL = host+"/GameServer/getgstorylis!getgstorylis.action";
	
	//GET 
	public static String MOVIE_SOURCES_URL = host+"/GameServer/getgtaglis!getgtaglis.action";
	
	//GET
	public static String GET_COMMENTS_URL = host+"/GameServer/getfeedbackinfo!getfeedbackinfo.action";
	
	//POST
	public static String POST_COMMENTS_URL = host+"/GameServer/upfeedbackinfo!upfeedbackinfo.action";
	
	//GET
	public static String ASK_MOVIE_URL = host+"/GameServer/upwantmoviemsg!upwantmoviemsg.action";
	
}
