/*
 * Wraps each server call the app makes: it builds a parameter map or a JSON body, sends it through
 * the shared HttpDoRequest instance to an endpoint from MovieNetWorkSettings, and hands the
 * response text to the matching bean's parser. The three movie-list calls share one endpoint. They
 * differ only in the "flag" value (1 for the initial list, 2 for the per-category list, 3 for
 * search) and in the extra search key. None of these methods starts a thread of its own.
 */
package com.sytevia.picmovie.http;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.bean.PicCommentBean;
import com.sytevia.picmovie.bean.PicCommentItem;
import com.sytevia.picmovie.bean.PostCommentBean;
import com.sytevia.picmovie.bean.ReturnBean;
import com.sytevia.picmovie.bean.SourceBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NetDataUtil {
	private static final String TAG = "picmovie_NetDataUtil";
	
	/**
	 * 获取初始数据
	 */
	public static ArrayList<MovieCell> getFirstMovieList(Context context,int tagID,int page) {
		// The tag id and page are sent as decimal text, and the page size is fixed at 20, so page
		// n asks for the n-th block of 20 movies in the server's numbering.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tagid", tagID+"");
		paramsMap.put("flag", "1");
		paramsMap.put("g_page", page+"");
		paramsMap.put("g_pagesize", "20");
		
		// The URL field is read on every call, so a host set later by
		// MovieNetWorkSettings.initNetWorkSetting is picked up by the next request.
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, paramsMap);
		ArrayList<MovieCell> movieCells = MovieCell.paraseJsonStr(jsonStr);
		return movieCells;
	}
	
	/**
	 * 获取分类列表
	 */
	public static ArrayList<MovieCell> getSourceMovies(Context context, int tagID,int page ) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tagid", tagID+"");
		paramsMap.put("flag", "2");
		paramsMap.put("g_page", page+"");
		paramsMap.put("g_pagesize", "20");
		
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, paramsMap);
		ArrayList<MovieCell> movieCells = MovieCell.paraseJsonStr(jsonStr);
		return movieCells;
	}
	
	/**
	 * 获取搜索列表
	 */
	public static ArrayList<MovieCell> getSearchList(Context context,int tagID,int page,String searchKey) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tagid", tagID+"");
		paramsMap.put("flag", "3");
		paramsMap.put("g_page", page+"");
		paramsMap.put("g_pagesize", "20");
		// The search key goes into the map as given, without the UTF-8 encoding that postComment
		// applies.
		paramsMap.put("searchkey", searchKey);
		
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, paramsMap);
		ArrayList<MovieCell> movieCells = MovieCell.paraseJsonStr(jsonStr);
		return movieCells;
	}
	
	
	/**
	 * 获取一部电影的详情
	 */
	public static ArrayList<MovieDetail> getMovieDetail(Context context,String movieID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("movieid", movieID);
		// The result is a list even though only one movie id is requested; what it holds is
		// decided by MovieDetail.paraseJsonStr.
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIE_DETAIL_URL, paramsMap);
		ArrayList<MovieDetail> movieDetails = MovieDetail.paraseJsonStr(jsonStr);
		return movieDetails;
	}
	
	/**
	 * 获取所有的分类
	 */
	public static ArrayList<SourceBean> getSource(Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// An empty map is passed because this endpoint is called with no parameters.
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIE_SOURCES_URL, paramsMap);
		ArrayList<SourceBean> sourceBeans = SourceBean.paraseJsonStr(jsonStr);
		return sourceBeans;
	}
	
	/**
	 * 所有评论
	 */
	public static void getComments(Context context,String movieID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("movieid", movieID);
		// feedflag 0 asks for the comments of the whole movie, while getOnePicComments sends 1
		// with a picture id; the parsed result of this call is not returned to the caller.
		paramsMap.put("feedflag", "0");
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.GET_COMMENTS_URL, paramsMap);
		PicCommentBean.paraseJsonStr(jsonStr);
	}
	
	/**
	 * 获取一张image的所有评论
	 */
	public static ArrayList<PicCommentItem> getOnePicComments(Context context,String movieID,String picID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("movieid", movieID);
		paramsMap.put("picid", picID);
		paramsMap.put("feedflag", "1");
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.GET_COMMENTS_URL, paramsMap);
		// The picture id is passed to the parser as well, which both parses and saves the comments
		// for that picture.
		ArrayList<PicCommentItem> list = PicCommentBean.paraseOnePicCommentsAndSave(jsonStr,picID);
		return list;
	}
	
	/**
	 * 对一张图片评论
	 */
	public static ReturnBean postComment(Context context, String movieID,
			String picID, String commentContent) {
		// The bean is filled field by field and then serialized to JSON for the POST body.
		PostCommentBean postCommentBean = new PostCommentBean();
		try {
			// The MAC address and the comment text are URL-encoded as UTF-8; Java always supports
			// UTF-8, so the empty catch below is not reached in practice.
			String macAddress = URLEncoder.encode(PhoneParams.getMacAddress(context),"UTF-8");
			postCommentBean.macid = macAddress;
			postCommentBean.imei = PhoneParams.getIMEI(context);
			postCommentBean.movieid = movieID;
			postCommentBean.id = picID;
			String feedbackCode = URLEncoder.encode(commentContent,"UTF-8");
			postCommentBean.feedback = feedbackCode;
		} catch (UnsupportedEncodingException e) {
		}
		String postData = PostCommentBean.generateJson(postCommentBean);
		String jsonStr = HttpDoRequest.getInstance(context).doPostRequest(MovieNetWorkSettings.POST_COMMENTS_URL, postData);
		ReturnBean returnBean = ReturnBean.paraseJsonStr(jsonStr);
		return returnBean;
	}
	
	/**
	 * 请求电影
	 */
	public static ReturnBean askMovie(Context context, String askContent) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("wantmovie", askContent);
		// The device MAC and IMEI go into the map as plain text, without the URL encoding that
		// postComment applies.
		paramsMap.put("macid", PhoneParams.getMacAddress(context));
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.ASK_MOVIE_URL, paramsMap);
		ReturnBean returnBean = ReturnBean.paraseJsonStr(jsonStr);
		return returnBean;
	}
	
}
