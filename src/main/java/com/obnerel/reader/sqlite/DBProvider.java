/*
 * Opens reader.db through a nested SQLiteOpenHelper built in onCreate. Each URI goes to the table
 * named by its first path segment, and unknown segments throw IllegalArgumentException. Every
 * operation passes straight to SQLiteDatabase. Inserts skip rows that clash with a unique key, and
 * bulkInsert runs all of its inserts in one transaction, counting only the rows actually added.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The app's one provider, authority "<package>.provider", with one table per first path segment:
 * cell/ (ProviderCell), book/ (ProviderBooks) and chapter/ (ProviderChapters). Rows come back in
 * _id order unless the caller sorts, so the last rows are the newest.
 */
public class DBProvider extends ContentProvider {
	/**
	 * table() checks every URI against this list, so only these three names ever reach SQL as
	 * table names.
	 */
	private static final List<String> TABLES = Arrays.asList("cell", "book", "chapter");
	private SQLiteOpenHelper mHelper;

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// Schema version 1. onCreate runs only when the database file does not exist yet.
			super(context, "reader.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE cell (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id TEXT, name TEXT, intro TEXT,"
					+ " author TEXT, sub_title TEXT, tags TEXT, showtime TEXT, score REAL, zoneid TEXT, online_time INTEGER,"
					+ " jian INTEGER, ding INTEGER, cai INTEGER, played INTEGER, size TEXT, string_bak TEXT, spic BLOB, bpic BLOB)");
			// id is the book's own id, separate from _id, and UNIQUE, so a second row with the
			// same id is ignored on insert.
			db.execSQL("CREATE TABLE book (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, name TEXT, file_path TEXT,"
					+ " raw_file_path TEXT, read_percent INTEGER, pic_url TEXT, chapter_id INTEGER, author TEXT, intro TEXT,"
					+ " book_size TEXT, caption TEXT, last_chapter TEXT, sortid INTEGER)");
			// The (book_id, chapter_id) pair is unique, so saving a book's chapter list again adds
			// only the chapters not yet stored. is_read starts at 0.
			db.execSQL("CREATE TABLE chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, chapter_id INTEGER,"
					+ " chapter_name TEXT, is_read INTEGER DEFAULT 0, UNIQUE (book_id, chapter_id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DBHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Without a caller sort, rows come back in _id order.
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
				sortOrder == null ? "_id" : sortOrder);
	}

	/** A row that breaks a UNIQUE key (a book or chapter already stored) is not inserted: null. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertWithOnConflict returns -1 when CONFLICT_IGNORE skipped the row, and that becomes a
		// null Uri.
		long id = mHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = 0;
		// All rows commit together. An exception, such as an unknown table, skips
		// setTransactionSuccessful, so endTransaction rolls back every row. With 5 values of which
		// 2 are already stored, the result is 3.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (db.insertWithOnConflict(table(uri), null, value, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}
}
