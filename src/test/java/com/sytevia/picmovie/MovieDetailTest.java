/*
 * Drives the film picture screen (ActMovieDetail) over the stub data. Pictures show one at a time
 * with an "n/total" index label and their own comment list, and a comment can be posted. The tests
 * also cover the intro screen, fed from the application's movie cell, and the history tab, which
 * reopens a film at its last picture. openDetail builds the screen from an intent and waits for
 * the expected index label, and detailIntent supplies the film id, name and picture index.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A film's pictures and their comments, the intro, the history. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static boolean hasComment(Activity act, String text) {
		ListView list = (ListView) act.findViewById(R.id.movie_comment_listview);
		// Adapter items are plain strings, and startsWith lets a comment match even with extra
		// text after it.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((String) list.getAdapter().getItem(i)).startsWith(text))
				return true;
		return false;
	}

	static ActMovieDetail openDetail(Intent intent, String shown) {
		ActMovieDetail act = Robolectric.buildActivity(ActMovieDetail.class, intent).setup().get();
		TestUtil.waitFor("picture " + shown, () -> shown.equals(text(act, R.id.movie_detail_index)));
		return act;
	}

	/**
	 * The index extra is zero-based: index 1 opens as "2/3".
	 */
	static Intent detailIntent(String id, String name, int index) {
		return new Intent(RuntimeEnvironment.getApplication(), ActMovieDetail.class).putExtra("movieID", id)
				.putExtra("moiveName", name).putExtra("index", index);
	}

	@Test
	public void picturesOneAtATimeWithTheirComments() {
		ActMovieDetail act = openDetail(detailIntent("m1", "星际快递", 1), "2/3");
		// Picture 2 of film m1 shows its own caption and its own comments.
		assertEquals("飞船在小行星带穿行", text(act, R.id.movie_detail_content));
		TestUtil.waitFor("p2 comments", () -> hasComment(act, "特效不错"));
		// An empty comment is refused with a toast.
		act.findViewById(R.id.movie_comment_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// The nanosecond suffix makes the comment unique, so one left by an earlier run cannot
		// satisfy the wait.
		String mine = "第二张真好看" + System.nanoTime();
		((EditText) act.findViewById(R.id.movie_comment_edit)).setText(mine);
		act.findViewById(R.id.movie_comment_btn).performClick();
		TestUtil.waitFor("posted comment listed", () -> hasComment(act, mine));
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		// Moving to picture 3 replaces the comment list, so picture 2's comment is gone.
		act.findViewById(R.id.movie_detail_next_btn).performClick();
		assertEquals("3/3", text(act, R.id.movie_detail_index));
		assertFalse(hasComment(act, "特效不错"));
		// On the last picture, next stays where it is and only shows a toast.
		act.findViewById(R.id.movie_detail_next_btn).performClick();
		assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
		assertEquals("3/3", text(act, R.id.movie_detail_index));
	}

	@Test
	public void introShowsTheFilmGiven() {
		MovieCell cell = new MovieCell();
		cell.name = "星际快递";
		cell.intro = "一名快递员误入星际航线";
		// The intro reads the cell from the application, so it must be set before the activity is
		// built. A score of 8.2 shows as "评分：8.2".
		cell.score = 8.2;
		((MyApplication) RuntimeEnvironment.getApplication()).setMovieCell(cell);
		ActMovieIntro act = Robolectric.buildActivity(ActMovieIntro.class).setup().get();
		assertEquals("星际快递", text(act, R.id.movie_intro_name));
		assertEquals("一名快递员误入星际航线", text(act, R.id.movie_intro_text));
		assertEquals("评分：8.2", text(act, R.id.movie_intro_score));
	}

	@Test
	public void historyReopensAtLastPicture() {
		ActMovieDetail detail = openDetail(detailIntent("m2", "雨夜追踪", 0), "1/2");
		// Stepping to picture 2 of m2 is what the history records.
		detail.findViewById(R.id.movie_detail_next_btn).performClick();
		ActTabhost act = Robolectric.buildActivity(ActTabhost.class).setup().get();
		// Tab 2 holds the history: one row naming the film and the last picture reached, 2.
		act.setCurrentTab(2);
		ListView list = (ListView) act.findViewById(R.id.movie_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("雨夜追踪  看到第2张", list.getAdapter().getItem(0));
		// performItemClick returns true when a click listener handled the tap, and the intent it
		// starts reopens the film at 2/2.
		assertTrue(list.performItemClick(null, 0, 0));
		openDetail(shadowOf(act).getNextStartedActivity(), "2/2");
	}
}
