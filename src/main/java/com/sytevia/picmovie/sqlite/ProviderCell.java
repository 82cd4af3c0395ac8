/*
 * Stores movie list entries in the app's own content provider and reads them back as MovieCell
 * objects, including small and big cover images held as PNG blobs. Writes go through
 * movieCell2ContentValues, which copies the text and number fields and adds any cover bitmaps
 * already present in the ImgCacheManager cache. Single inserts, updates and a background batch
 * insert all use it. Reads turn cursor rows back into MovieCell objects and decode the blobs into
 * bitmaps. The query, batch insert and delete methods are synchronized on the instance, so they
 * don't overlap on one ProviderCell.
 */
package com.sytevia.picmovie.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.sytevia.picmovie.bean.MovieCell;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProviderCell {
	private static final String TAG					= "ProviderCell";
	private ContentResolver		mContentResolver;
	private Context				mContext;
	private ImgCacheManager mImgCacheManager;
	/**
	 * Built from the app's package name in the constructor, so the provider must be registered
	 * under "<package>.provider" for calls here to reach it.
	 */
	public String AUTHORITY  ;
	/**
	 * Every query, insert, update and delete targets this single "cell" path under the authority.
	 */
	public Uri CONTENT_URI ;
	public ProviderCell(Context context){
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/cell/");
		mImgCacheManager = ImgCacheManager.create(context);
		
		// The same drawable is used while an image loads and when it fails, and images are kept
		// unscaled.
		mImgCacheManager.configLoadingImage(R.drawable.spic);
		mImgCacheManager.configLoadfailImage(R.drawable.spic);
		mImgCacheManager.configIsScale(false);
	}

	/**
	 * Only bitmaps already in the image cache are stored; a cover that is not cached is left out
	 * of the values, so its column is not written. string_bak receives zoneid, and the queries
	 * read it back into both bak_int and bak_str.
	 */
	private ContentValues movieCell2ContentValues(MovieCell cellApp)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("movie_id", cellApp.id);
		initialValues.put("name", cellApp.name);
		initialValues.put("intro", cellApp.intro);
		initialValues.put("author", cellApp.author);
		initialValues.put("sub_title", cellApp.sub_title);
		initialValues.put("tags", cellApp.tags);
		initialValues.put("showtime", cellApp.showtime);
		initialValues.put("score", cellApp.score);
		initialValues.put("zoneid", cellApp.zoneid);
		initialValues.put("online_time", cellApp.online_time);
		initialValues.put("jian", cellApp.jian);
		initialValues.put("ding", cellApp.ding);
		initialValues.put("cai", cellApp.cai);
		initialValues.put("played", cellApp.played);
		initialValues.put("size", cellApp.size);
		initialValues.put("string_bak", cellApp.zoneid);

		Bitmap sBmp = null;
		if(!NullUtil.isNull(cellApp.spic)){
			sBmp = mImgCacheManager.getBitmapFromCache(cellApp.spic);
		}
		
		// A recycled bitmap can't be compressed, so it is skipped as well.
		if(sBmp != null && !sBmp.isRecycled())
			this.bmp2ContentValus(initialValues, sBmp, "spic");
		
		Bitmap bBmp = null;
		if(!NullUtil.isNull(cellApp.bpic)){
			bBmp = mImgCacheManager.getBitmapFromCache(cellApp.bpic);
		}
		if(bBmp != null && !bBmp.isRecycled())
			this.bmp2ContentValus(initialValues, bBmp, "bpic");

		return initialValues;
	}

	/**
	 * Compresses the bitmap to PNG bytes and puts them under keyStr; PNG is lossless, so the
	 * quality argument of 100 has no effect on the output.
	 */
	private void bmp2ContentValus(ContentValues initialValues,Bitmap bitmap,String keyStr)
	{
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			bos = new BufferedOutputStream(baos);
			if (bitmap != null)
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}
			// The buffered stream has to be flushed before the byte array is read, or the last
			// bytes would still sit in its buffer.
			bos.flush();
			byte bytes[] = baos.toByteArray();
			initialValues.put(keyStr, bytes);
		}
		catch (IOException e)
		{
			MLog.w(TAG, "", e);
		}
		finally
		{
			try
			{
				// Closing the buffered stream also closes the byte array stream beneath it.
				bos.close();
			}
			catch (IOException e)
			{
				MLog.w(TAG, "", e);
			}
		}

	}

	public void updateMovieCellToDB(MovieCell cellApp)
	{
		ContentValues initialValues = movieCell2ContentValues(cellApp);
		// Rows are matched by movie_id; when no row matches, nothing is inserted and the count of
		// 0 simply goes unlogged.
		int update_size = mContentResolver.update(CONTENT_URI, initialValues, "movie_id = ? ", new String[]{cellApp.id});
		if(update_size != 0 ){
			MLog.i(TAG, "updateMovieCellToDB() success " + update_size);
		}
	}

	public boolean insertMovieCellToDB(MovieCell movieCell)
	{
		MLog.i(TAG, ":insertMovieCellToDB()");
		ContentValues initialValues = movieCell2ContentValues(movieCell);
		// insert returns null when the provider adds no row, and that is reported as false.
		Uri app = mContentResolver.insert(CONTENT_URI, initialValues);
		if (app != null){
			MLog.i(TAG, "insertMovieCellToDB() success " + app.toString());
			return true;
		}
		return false;
	}
	
	public void insertMovieCellListToDB(final List<MovieCell> movieCellList){
		MLog.i(TAG, ":insertMovieCellListToDB()");
		//批量插入
		new Thread(){
			public void run() {
				batchInsertMovieCellToDB(movieCellList);
			};
		}.start();
	}

	/**
	 * 把电影信息集合插入到数据库
	 * 
	 * @param movieCellList   电影信息集合
	 */
	private synchronized void batchInsertMovieCellToDB(List<MovieCell> movieCellList)
	{
		// All rows go into one applyBatch call; a null list does nothing, and a failed batch is
		// only logged.
		MLog.i(TAG, ":insertBatchMovieCellToDB()");

		ContentProviderOperation operation;

		ArrayList<ContentProviderOperation> operationList = null;
		ContentValues values;
		if (movieCellList != null)
		{
			operationList = new ArrayList<ContentProviderOperation>();
			for (MovieCell movieCell : movieCellList)
			{
				values = movieCell2ContentValues(movieCell);
				operation = ContentProviderOperation.newInsert(CONTENT_URI).withValues(values).build();
				operationList.add(operation);
			}
			try
			{
				mContentResolver.applyBatch(AUTHORITY, operationList);
			}
			catch (RemoteException e)
			{
				MLog.e(TAG, "insertBatchAppToDB RemoteException:", e);
			}
			catch (Exception e)
			{
				MLog.e(TAG, "insertAppToDBBatch Exception:", e);
			}

		}
	}
	
	/**
	 * 查询电影信息集合，从最后一条往前读
	 * 
	 * @param limit 都多少条
	 * @return MovieCell集合
	 */
	public synchronized ArrayList<MovieCell> queryCellList(int limit)
	{
		Cursor cursor = null;
		ArrayList<MovieCell> cellAppInfos = null; 
		try
		{
			// All rows are fetched with no sort order and then walked from the last row back to
			// the first, so rows at the end of the provider's default order come out first.
			cursor = mContentResolver.query(CONTENT_URI, null, null, null, null);
			if (cursor != null && cursor.moveToLast())
			{
				cellAppInfos = new ArrayList<MovieCell>();
				int movie_id = cursor.getColumnIndex("movie_id");
				int name = cursor.getColumnIndex("name");
				int intro = cursor.getColumnIndex("intro");
				int author = cursor.getColumnIndex("author");
				int sub_title = cursor.getColumnIndex("sub_title");
				int tags = cursor.getColumnIndex("tags");
				int score = cursor.getColumnIndex("score");
				int zoneid = cursor.getColumnIndex("zoneid");
				int online_time = cursor.getColumnIndex("online_time");
				int jian = cursor.getColumnIndex("jian");
				int ding = cursor.getColumnIndex("ding");
				int cai = cursor.getColumnIndex("cai");
				int played = cursor.getColumnIndex("played");
				int size = cursor.getColumnIndex("size");
				int showtime = cursor.getColumnIndex("showtime");
				int spic = cursor.getColumnIndex("spic");
				int bpic = cursor.getColumnIndex("bpic");
				// Both backup fields read the string_bak column, where movieCell2ContentValues
				// stores zoneid; bak_int gets that value through getInt.
				int bak_int = cursor.getColumnIndex("string_bak");
				int bak_str = cursor.getColumnIndex("string_bak");
				// index counts visited rows, and the row that pushes it past limit is built but
				// not added. With limit 2, rows 1 and 2 are added and the third ends the loop, so
				// at most limit items come back; a limit of 0 gives an empty list.
				int index = 0;
				do
				{
					index ++;
					MovieCell cellApp = new MovieCell();
					cellApp.id = cursor.getString(movie_id);
					cellApp.intro = cursor.getString(intro);
					cellApp.name = cursor.getString(name);
					cellApp.author= cursor.getString(author);
					cellApp.sub_title = cursor.getString(sub_title);
					cellApp.tags = cursor.getString(tags);
					cellApp.score = cursor.getDouble(score);
					cellApp.zoneid = cursor.getString(zoneid);
					cellApp.online_time = cursor.getLong(online_time);
					cellApp.jian = cursor.getInt(jian);
					cellApp.ding = cursor.getInt(ding);
					cellApp.cai = cursor.getInt(cai);
					cellApp.played = cursor.getInt(played);
					cellApp.size= cursor.getString(size);
					cellApp.showtime = cursor.getString(showtime);
					cellApp.bak_int = cursor.getInt(bak_int);
					cellApp.bak_str = cursor.getString(bak_str);
					
					byte[] bySpic  = cursor.getBlob(spic);
					if (bySpic != null){
						cellApp.spicBmp = BitmapFactory.decodeByteArray(bySpic, 0, bySpic.length);
					}
					
					byte[] byBpic  = cursor.getBlob(bpic);
					if (byBpic != null){
						cellApp.bpicBmp = BitmapFactory.decodeByteArray(byBpic, 0, byBpic.length);
					}
					
					if (index > limit)
						break;
					cellAppInfos.add(cellApp);
					
				}
				while (cursor.moveToPrevious());
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		catch (Exception e)
		{
			MLog.e(TAG, "queryCellList()", e);
		}
		// null means the query gave no cursor or no rows; after an exception the list holds
		// whatever rows were read before it.
		return cellAppInfos;
	}
	
	
	/**
	 * 用电影id查询一条电影信息
	 * 
	 * @param id 电影id
	 * @return MovieCell
	 */
	public synchronized MovieCell queryMovieCell(String id)
	{
		// Only the first matching row is read, even if several share the movie id; null is
		// returned when none match.
		MLog.i(TAG, "queryMovieCell() id=" + id);
		Cursor cursor = mContentResolver.query(CONTENT_URI, null, "movie_id = ?", new String[]
		{ id }, null);
		MovieCell movieCell = null;
		if (cursor != null && cursor.moveToFirst())
		{
			movieCell = new MovieCell();
			int movie_id = cursor.getColumnIndex("movie_id");
			int name = cursor.getColumnIndex("name");
			int intro = cursor.getColumnIndex("intro");
			int author = cursor.getColumnIndex("author");
			int sub_title = cursor.getColumnIndex("sub_title");
			int tags = cursor.getColumnIndex("tags");
			int score = cursor.getColumnIndex("score");
			int zoneid = cursor.getColumnIndex("zoneid");
			int online_time = cursor.getColumnIndex("online_time");
			int jian = cursor.getColumnIndex("jian");
			int ding = cursor.getColumnIndex("ding");
			int cai = cursor.getColumnIndex("cai");
			int played = cursor.getColumnIndex("played");
			int size = cursor.getColumnIndex("size");
			int showtime = cursor.getColumnIndex("showtime");
			int spic = cursor.getColumnIndex("spic");
			int bpic = cursor.getColumnIndex("bpic");
			int bak_int = cursor.getColumnIndex("string_bak");
			int bak_str = cursor.getColumnIndex("string_bak");
			
			movieCell.id = cursor.getString(movie_id);
			movieCell.intro = cursor.getString(intro);
			movieCell.name = cursor.getString(name);
			movieCell.author= cursor.getString(author);
			movieCell.sub_title = cursor.getString(sub_title);
			movieCell.tags = cursor.getString(tags);
			movieCell.score = cursor.getDouble(score);
			movieCell.zoneid = cursor.getString(zoneid);
			movieCell.online_time = cursor.getLong(online_time);
			movieCell.jian = cursor.getInt(jian);
			movieCell.ding = cursor.getInt(ding);
			movieCell.cai = cursor.getInt(cai);
			movieCell.played = cursor.getInt(played);
			movieCell.size= cursor.getString(size);
			movieCell.showtime = cursor.getString(showtime);
			movieCell.bak_int = cursor.getInt(bak_int);
			movieCell.bak_str = cursor.getString(bak_str);
			
			byte[] bySpic  = cursor.getBlob(spic);
			if (bySpic != null){
				movieCell.spicBmp = BitmapFactory.decodeByteArray(bySpic, 0, bySpic.length);
			}
			
			byte[] byBpic  = cursor.getBlob(bpic);
			if (byBpic != null){
				movieCell.bpicBmp = BitmapFactory.decodeByteArray(byBpic, 0, byBpic.length);
			}
			
		}
		if (cursor != null)
			cursor.close();
		return movieCell;
	}

	/**
	 * 用电影id删除电影信息
	 * 
	 * @param movie_id 电影id
	 * @return 影响条数
	 */
	public synchronized int deleteMovieCell(String movie_id)
	{
		// Returns the number of rows the provider removed, or 0 if the delete throws.
		MLog.i(TAG, "deleteMovieCell() id=" + movie_id);
		int count = 0;
		try
		{
			count = mContentResolver.delete(CONTENT_URI, "movie_id = ? ", new String[]
			{ movie_id });
		}
		catch (Exception e)
		{
			MLog.w(TAG, "", e);
		}
		return count;
	}

	/**
	 * 用电影id删除电影信息
	 * 
	 * @param movie_id 电影id
	 * @return 影响条数
	 */
	public synchronized int deleteOneMovieCells(String movie_id)
	{
		// Uses the same selection and gives the same result as deleteMovieCell.
		MLog.i(TAG, "deleteMovieCell() id=" + movie_id);
		int count = 0;
		try
		{
			count = mContentResolver.delete(CONTENT_URI, "movie_id = ? ", new String[]
			{ movie_id });
		}
		catch (Exception e)
		{
			MLog.w(TAG, "", e);
		}
		return count;
	}
	
	/**
	 * 删除所有的电影信息
	 * 
	 * @return 影响的条数
	 */
	public synchronized int deleteAll()
	{
		int count = 0;
		try
		{
			// A null selection removes every row under the cell URI.
			count = mContentResolver.delete(CONTENT_URI, null, null);
		}
		catch (Exception e)
		{
			MLog.w(TAG, "", e);
		}
		return count;
	}
}
