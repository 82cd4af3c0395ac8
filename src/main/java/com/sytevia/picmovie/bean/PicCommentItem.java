package com.sytevia.picmovie.bean;

/**
 * One comment on a picture.
 */
public class PicCommentItem {

	public String id;

	public String picid;

	public String feedback;

	public String addtime;
}
