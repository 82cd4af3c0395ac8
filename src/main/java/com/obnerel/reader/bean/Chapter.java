package com.obnerel.reader.bean;

/**
 * A chapter of an online book, identified by bookId and chapterId.
 */
public class Chapter {
	public int chapterId;
	public String chapterName;
	/** 0 未读，1 已读 */
	public int isRead;
	public int bookId;
}
