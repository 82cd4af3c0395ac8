/*
 * Fields of a comment to post about a book.
 */
package com.obnerel.reader.bean;

/** 发表书评的参数 */
public class SendCommentInfo {
	public String arcid;
	public String arctitle;
	public String userid;
	public String uname;
	public String msg;
}
