/*
 * Queues a film for offline viewing. The film is first stored in the local database if it is not
 * there yet. A background thread then fetches its picture list and writes each picture into a
 * folder named by the film id under the image cache dir. Progress is shared through the static
 * mProgress map, which ActDownload reads to show done/total. A failed picture is logged, its
 * partial file is deleted, and the loop goes on to the next one.
 */
package com.sytevia.picmovie.downpic;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.sqlite.ProviderCell;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;

/**
 * Saves a film and downloads its pictures into "<image cache dir><movie id>/".
 */
public class DownContainer {
	private static final String TAG = "DownContainer";

	/** movie id -> {pictures done, pictures in all} */
	public static final Map<String, int[]> mProgress = new ConcurrentHashMap<String, int[]>();

	public void addDownload(Context context, final MovieCell cell) {
		// The thread can outlive the calling screen, so it holds the application context rather
		// than the activity.
		final Context appContext = context.getApplicationContext();
		ProviderCell providerCell = new ProviderCell(appContext);
		if (providerCell.queryMovieCell(cell.id) == null)
			providerCell.insertMovieCellToDB(cell);
		new Thread() {
			public void run() {
				ArrayList<MovieDetail> details = NetDataUtil.getMovieDetail(appContext, cell.id);
				// Put into the map before any download starts, so a reader sees 0/n at once. An
				// empty picture list gives 0/0.
				int[] progress = { 0, details.size() };
				mProgress.put(cell.id, progress);
				File dir = new File(MyFilesManager.getCacheImgDir(appContext) + cell.id);
				dir.mkdirs();
				for (MovieDetail detail : details) {
					File file = new File(dir, StringUtil.urlToFileName(detail.picurl));
					try {
						FileOutputStream out = new FileOutputStream(file);
						try {
							HttpClientManager.getInstance(appContext).getSimpleHttpClient()
									.execute(new HttpGet(detail.picurl)).getEntity().writeTo(out);
						} finally {
							out.close();
						}
						// Counted only after the stream is written and closed, so each failed
						// picture leaves the done count that much below the total.
						progress[0]++;
					} catch (Exception e) {
						MLog.w(TAG, "", e);
						file.delete();
					}
				}
			};
		}.start();
	}
}
