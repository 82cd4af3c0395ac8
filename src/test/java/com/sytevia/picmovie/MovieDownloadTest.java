/*
 * Robolectric tests for downloading a film and for ProviderCell's stored copy of it. Both tests
 * pick a fixture film from NetDataUtil's first film list. The first test queues a download twice
 * and checks that the film is stored only once. It then waits on the static DownContainer progress
 * map, checks the picture files on disk, and reads the row that ActDownload lists. The second test
 * caches both of a film's pictures and inserts the film. It updates the film, reads it back by id
 * and by list, and then deletes it.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.TestUtil;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.ui.ActDownload;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads, and ProviderCell's store of films. */
@RunWith(RobolectricTestRunner.class)
public class MovieDownloadTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Scans the first page of the film list (arguments 0, 0) and returns the first cell with the
	 * given id, or fails the test with that id named.
	 */
	private MovieCell film(String id) {
		for (MovieCell cell : NetDataUtil.getFirstMovieList(mApp, 0, 0))
			if (cell.id.equals(id))
				return cell;
		throw new AssertionError("no film " + id);
	}

	@Test
	public void downloadSavesFilmFetchesPicturesAndListsProgress() {
		MovieCell cell = film("m1");
		// the progress map is static: forget a download of m1 by an earlier test in this JVM
		DownContainer.mProgress.remove("m1");
		// The same film is added twice, yet only one stored row is expected below, so a repeated
		// add must not store it again.
		new DownContainer().addDownload(mApp, cell);
		new DownContainer().addDownload(mApp, cell);
		assertEquals(1, new ProviderCell(mApp).queryCellList(100).size());
		// Blocks until m1 has a progress entry whose first element reaches 3, the number of
		// picture files expected next.
		TestUtil.waitFor("3 pictures", () -> DownContainer.mProgress.get("m1") != null
				&& DownContainer.mProgress.get("m1")[0] == 3);
		// The directory path is the cache image directory with the film id appended directly, with
		// no separator added here.
		File[] files = new File(MyFilesManager.getCacheImgDir(mApp) + "m1").listFiles();
		assertEquals(3, files.length);
		for (File file : files)
			assertTrue(file.length() > 0);
		// The download screen is built only after all three pictures are done, so its first row
		// reads 3/3.
		ActDownload act = Robolectric.buildActivity(ActDownload.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.movie_listview);
		assertEquals("星际快递  已下载 3/3", list.getAdapter().getItem(0));
	}

	@Test
	public void providerCellStoresFilmWithBothPictures() {
		final MovieCell cell = film("m3");
		final ImgCacheManager cache = ImgCacheManager.create(mApp);
		// Both pictures go through the cache first, because the stored bitmaps are later compared
		// with the cached ones by sameAs.
		cache.display(new ImageView(mApp), cell.spic);
		cache.display(new ImageView(mApp), cell.bpic);
		TestUtil.waitFor("pictures cached", () -> cache.getBitmapFromCache(cell.spic) != null
				&& cache.getBitmapFromCache(cell.bpic) != null);
		ProviderCell provider = new ProviderCell(mApp);
		assertTrue(provider.insertMovieCellToDB(cell));
		// Only name and online_time change; score is left alone and must still read 8.8 after the
		// update.
		cell.name = "机器人厨师2";
		cell.online_time = 1777593600000L;
		provider.updateMovieCellToDB(cell);
		ArrayList<MovieCell> list = provider.queryCellList(10);
		// The same checks apply to both read paths: lookup by id and the first entry of the stored
		// list.
		for (MovieCell got : new MovieCell[] { provider.queryMovieCell("m3"), list.get(0) }) {
			assertEquals("机器人厨师2", got.name);
			assertEquals(8.8, got.score, 0.001);
			assertEquals(1777593600000L, got.online_time);
			assertTrue(got.spicBmp.sameAs(cache.getBitmapFromCache(cell.spic)));
			assertTrue(got.bpicBmp.sameAs(cache.getBitmapFromCache(cell.bpic)));
		}
		// One row after insert plus update shows that the update replaced the film rather than
		// adding a second row.
		assertEquals(1, list.size());
		// deleteMovieCell returns the count of rows removed, and afterwards a lookup by id yields
		// null.
		assertEquals(1, provider.deleteMovieCell("m3"));
		assertNull(provider.queryMovieCell("m3"));
	}
}
