/*
 * Calls NetDataUtil's search and film-request methods directly, with no activity. It checks one
 * matching query, one empty query and a request's return code.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.http.NetDataUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetDataUtil's film calls with no screen: search and asking for a film. */
@RunWith(RobolectricTestRunner.class)
public class MovieNetDataTest {
	@Test
	public void searchFilmsAndAskForOne() {
		Application app = RuntimeEnvironment.getApplication();
		HashSet<String> names = new HashSet<String>();
		// Names go into a set, so a film returned twice still counts once; the query must match
		// exactly two distinct films.
		for (MovieCell cell : NetDataUtil.getSearchList(app, 0, 0, "李导"))
			names.add(cell.name);
		assertEquals(2, names.size());
		assertTrue(names.contains("星际快递") && names.contains("机器人厨师"));
		// A query with no match must give an empty list rather than null.
		ArrayList<MovieCell> none = NetDataUtil.getSearchList(app, 0, 0, "没有这部片");
		assertTrue(none.isEmpty());
		// askMovie's result carries returncode, and 200 is expected for this request.
		assertEquals(200, NetDataUtil.askMovie(app, "想看 星际快递2").returncode);
	}
}
