/*
 * Record for one shelf book. ProviderBooks maps every field except isAddBtn to and from a column
 * of the book table; isAddBtn only marks the shelf's add cell.
 */
package com.obnerel.reader.bean;

/** 书架上的书籍，id为0表示数据库中没有 */
public class Book {
	public int id;
	public String name;
	public String filePath;
	public String rawFilePath;
	public boolean isAddBtn;
	public int readPercent;
	public String pic_url;
	public int chapterID;
	public String author;
	public String intro;
	public String bookSize;
	public String caption;
	public String last_chapter;
	public int sortid;
}
