/*
 * Shared string constants: a preference key, three key names, a default interface host URL and a
 * share download URL; all but the first are non-final and can be reassigned at runtime.
 */
package com.sytevia.picmovie.util;

public class Constants {
	public static final String PREFERENCE_KEY_COMING_TIMES = "coming_times";

	public static String APPOID = "yjr_appoid";
	public static String APPID = "yjr_appid";
	public static String USERID = "yjr_userid";
	public static String DEFAULT_URL_HOST = "http://www.host.example/appmaker/app_interface";
	public static String SHARE_DOWNLOAD_URL = "aa";

}
