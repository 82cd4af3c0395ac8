/*
 * Holds one ad's id, types, text and address; each field starts as an empty string.
 */
package com.sybera.Ad.bean;

/*
 * @Description 广告信息
 */
public class AdInfo {
	public String adid = "";
	public String adtype = "";
	public String adPosType = "";
	public String adText = "";
	public String adUrl = "";
}
