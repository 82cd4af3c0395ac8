/*
 * Reads and writes a book's chapter rows through a content provider at the package's
 * ".provider/chapter/" address. Each row's book_id, chapter_id, chapter_name and is_read columns
 * map onto a Chapter. List queries sort by _id, so the catalogue order is the order the rows were
 * bulk-inserted, and queryChapterIndex builds on that list to give a chapter's position.
 * updateChapterReaded sets the read mark one chapter at a time, and queryReadedChaptersCount
 * counts those marks.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.Chapter;

import java.util.ArrayList;

/** 章节目录的数据库操作，经由DBProvider的chapter/，章节按存入顺序排列 */
public class ProviderChapters {
	private ContentResolver mContentResolver;
	private Uri CONTENT_URI;

	public ProviderChapters(Context context) {
		mContentResolver = context.getContentResolver();
		// The authority is built from the package name. Every query, insert, update and delete
		// here uses this one URI and narrows the rows only through its selection.
		CONTENT_URI = Uri.parse("content://" + context.getPackageName() + ".provider/chapter/");
	}

	/**
	 * Expects a full-row projection (null), because it looks up all four columns by name; the
	 * cursor must already be on a row.
	 */
	private Chapter cursor2Chapter(Cursor cursor) {
		Chapter chapter = new Chapter();
		chapter.bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
		chapter.chapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
		chapter.chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
		chapter.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
		return chapter;
	}

	/** 章节在目录中的位置（从0开始），目录中没有该章节时返回-1 */
	public int queryChapterIndex(int bookId, int chapterId) {
		// Loads the whole catalogue and scans it in order. If chapter ids 7, 3 and 9 were stored
		// in that order, chapterId 9 gives index 2.
		ArrayList<Chapter> chapters = queryChapterList(bookId);
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).chapterId == chapterId) {
				return i;
			}
		}
		return -1;
	}

	/** 不返回null，没有该章节时返回未读的空章节 */
	public Chapter queryChapter(int bookId, int chapterId) {
		Chapter chapter = new Chapter();
		// If several rows match, only the first one the cursor returns is used.
		Cursor cursor = mContentResolver.query(CONTENT_URI, null, "book_id = ? AND chapter_id = ?",
				new String[] { bookId + "", chapterId + "" }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				chapter = cursor2Chapter(cursor);
			}
			cursor.close();
		}
		return chapter;
	}

	public void deleteBookChapters(String bookId) {
		mContentResolver.delete(CONTENT_URI, "book_id = ?", new String[] { bookId });
	}

	public int queryReadedChaptersCount(int bookId) {
		int count = 0;
		// Only _id is projected because just the row count is needed; a null cursor leaves the
		// count at 0.
		Cursor cursor = mContentResolver.query(CONTENT_URI, new String[] { "_id" }, "book_id = ? AND is_read = 1",
				new String[] { bookId + "" }, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/** 按目录顺序，不返回null */
	public ArrayList<Chapter> queryChapterList(int bookId) {
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		// Sorting by _id keeps the order the rows were inserted, which is the catalogue order.
		Cursor cursor = mContentResolver.query(CONTENT_URI, null, "book_id = ?", new String[] { bookId + "" }, "_id");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				chapters.add(cursor2Chapter(cursor));
			}
			cursor.close();
		}
		return chapters;
	}

	/** 批量存入章节，已存在的章节保留其阅读标记；null或空列表不做处理 */
	public void insertChapterListToDB(ArrayList<Chapter> chapters) {
		if (NullUtil.isNull(chapters)) {
			return;
		}
		ContentValues[] valuesArr = new ContentValues[chapters.size()];
		for (int i = 0; i < valuesArr.length; i++) {
			Chapter chapter = chapters.get(i);
			valuesArr[i] = new ContentValues();
			valuesArr[i].put("book_id", chapter.bookId);
			valuesArr[i].put("chapter_id", chapter.chapterId);
			valuesArr[i].put("chapter_name", chapter.chapterName);
			valuesArr[i].put("is_read", chapter.isRead);
		}
		// The whole list goes in one bulkInsert call, with each Chapter's fields copied into its
		// own ContentValues.
		mContentResolver.bulkInsert(CONTENT_URI, valuesArr);
	}

	public void updateChapterReaded(int bookId, int chapterId) {
		ContentValues values = new ContentValues();
		// Only is_read is written. If no row matches the book and chapter, nothing changes and no
		// row is inserted.
		values.put("is_read", 1);
		mContentResolver.update(CONTENT_URI, values, "book_id = ? AND chapter_id = ?",
				new String[] { bookId + "", chapterId + "" });
	}
}
