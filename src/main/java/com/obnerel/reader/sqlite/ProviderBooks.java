/*
 * Converts Book objects to and from rows of the book table, and queries, inserts, updates and
 * deletes them through the ContentResolver on DBProvider's book/ URI. Books are matched by the id
 * column, never by _id. isAddBtn is not stored.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/** 书架书籍的数据库操作，经由DBProvider的book/ */
public class ProviderBooks {
	private ContentResolver mContentResolver;
	/**
	 * Built from the package name, so it matches the "<package>.provider" authority DBProvider
	 * serves.
	 */
	private Uri CONTENT_URI;

	public ProviderBooks(Context context) {
		mContentResolver = context.getContentResolver();
		CONTENT_URI = Uri.parse("content://" + context.getPackageName() + ".provider/book/");
	}

	private ContentValues book2ContentValues(Book book) {
		ContentValues values = new ContentValues();
		// id is written as it stands; a second Book with the same id, 0 included, is ignored by
		// the UNIQUE key on insert.
		values.put("id", book.id);
		values.put("name", book.name);
		values.put("file_path", book.filePath);
		values.put("raw_file_path", book.rawFilePath);
		values.put("read_percent", book.readPercent);
		values.put("pic_url", book.pic_url);
		values.put("chapter_id", book.chapterID);
		values.put("author", book.author);
		values.put("intro", book.intro);
		values.put("book_size", book.bookSize);
		values.put("caption", book.caption);
		values.put("last_chapter", book.last_chapter);
		values.put("sortid", book.sortid);
		return values;
	}

	private Book cursor2Book(Cursor cursor) {
		Book book = new Book();
		// Column lookups by name work because every query here passes a null projection and so
		// receives all columns.
		book.id = cursor.getInt(cursor.getColumnIndex("id"));
		book.name = cursor.getString(cursor.getColumnIndex("name"));
		book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
		book.rawFilePath = cursor.getString(cursor.getColumnIndex("raw_file_path"));
		book.readPercent = cursor.getInt(cursor.getColumnIndex("read_percent"));
		book.pic_url = cursor.getString(cursor.getColumnIndex("pic_url"));
		book.chapterID = cursor.getInt(cursor.getColumnIndex("chapter_id"));
		book.author = cursor.getString(cursor.getColumnIndex("author"));
		book.intro = cursor.getString(cursor.getColumnIndex("intro"));
		book.bookSize = cursor.getString(cursor.getColumnIndex("book_size"));
		book.caption = cursor.getString(cursor.getColumnIndex("caption"));
		book.last_chapter = cursor.getString(cursor.getColumnIndex("last_chapter"));
		book.sortid = cursor.getInt(cursor.getColumnIndex("sortid"));
		return book;
	}

	/** 书架上的书籍，按加入顺序，不返回null */
	public ArrayList<Book> queryBookList() {
		ArrayList<Book> books = new ArrayList<Book>();
		// _id is AUTOINCREMENT, so _id order is the order books were added.
		Cursor cursor = mContentResolver.query(CONTENT_URI, null, null, null, "_id");
		// A null cursor gives an empty list instead of null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				books.add(cursor2Book(cursor));
			}
			cursor.close();
		}
		return books;
	}

	/** 不返回null，没有该书时返回id为0的Book */
	public Book queryBook(int id) {
		Book book = new Book();
		Cursor cursor = mContentResolver.query(CONTENT_URI, null, "id = ?", new String[] { id + "" }, null);
		if (cursor != null) {
			// id is UNIQUE, so at most one row matches.
			if (cursor.moveToFirst()) {
				book = cursor2Book(cursor);
			}
			cursor.close();
		}
		return book;
	}

	public void deleteBook(String id) {
		// The id is passed as text; the column's INTEGER affinity makes "12" match the stored 12.
		mContentResolver.delete(CONTENT_URI, "id = ?", new String[] { id });
	}

	/** 书架中已有该id时返回false */
	public boolean insertBookToDB(Book book) {
		// The provider returns null when the insert was ignored because the id already exists, and
		// that gives false here.
		return mContentResolver.insert(CONTENT_URI, book2ContentValues(book)) != null;
	}

	public void updateBookToDB(Book book) {
		// Every column is rewritten from the Book, including ones the caller did not change. A
		// book that is not stored matches no row, so nothing is inserted.
		mContentResolver.update(CONTENT_URI, book2ContentValues(book), "id = ?", new String[] { book.id + "" });
	}
}
