/*
 * Drives the film tabs as a user would. ActYsShelf's fans_help_layout click starts ActTabhost, and
 * openTabhost builds that activity from the captured intent. Each test checks lists through
 * filledList, which waits until the adapter reaches a minimum count. The tests cover the tab
 * titles and list contents, the read, intro and download buttons of a film row, and a category row
 * opening ActOne with that tag's films. The helpers are static and package-visible, so other tests
 * in the package can reuse them.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.ui.ActYsShelf;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;
import com.sytevia.picmovie.ui.ActOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tabs, film rows, a category's films. */
@RunWith(RobolectricTestRunner.class)
public class MovieTabsTest {
	/**
	 * Reads the text of the screen's movie_title view, which holds the current tab's or tag's
	 * title.
	 */
	static String title(Activity act) {
		return ((TextView) act.findViewById(R.id.movie_title)).getText().toString();
	}

	/**
	 * Lists fill asynchronously, so the test waits until the adapter holds at least min entries
	 * before returning the list.
	 */
	static ListView filledList(Activity act, int min) {
		final ListView list = (ListView) act.findViewById(R.id.movie_listview);
		TestUtil.waitFor("list rows", () -> list.getAdapter().getCount() >= min);
		return list;
	}

	/**
	 * Clicks through from the shelf and checks that the next started intent targets ActTabhost. It
	 * then builds the tabhost from that same intent so any extras carry over.
	 */
	static ActTabhost openTabhost() {
		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		shelf.findViewById(R.id.fans_help_layout).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ActTabhost.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActTabhost.class, intent).setup().get();
	}

	@Test
	public void userCentreOpensTabsWithTheirPages() {
		ActTabhost act = openTabhost();
		assertEquals("首页", title(act));
		// home list newest first, plus the load-more footer
		ListView list = filledList(act, 4);
		// The first entry must be 机器人厨师, the film expected first in newest-first order.
		assertEquals("机器人厨师", ((MovieCell) list.getAdapter().getItem(0)).name);
		LinearLayout tabs = (LinearLayout) act.findViewById(R.id.movie_tabs);
		tabs.getChildAt(1).performClick();
		assertEquals("分类", title(act));
		list = filledList(act, 3);
		View row = list.getAdapter().getView(0, null, list);
		// A category row labels its tag with a count in parentheses, here 动作(1).
		assertEquals("动作(1)", ((TextView) row.findViewById(R.id.tag_name)).getText().toString());
		// the head's history button broadcasts the switch to tab 2
		act.findViewById(R.id.history_btn).performClick();
		// The head button's switch is not applied before performClick returns, so the test waits
		// for the title; a direct tab click, as next, updates it at once.
		TestUtil.waitFor("history tab", () -> "历史".equals(title(act)));
		tabs.getChildAt(3).performClick();
		assertEquals("下载", title(act));
	}

	@Test
	public void filmRowReadsShowsIntroAndQueuesDownload() {
		ActTabhost act = openTabhost();
		ListView list = filledList(act, 4);
		MovieCell cell = (MovieCell) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		// The read button starts ActMovieDetail and passes the film's id as the movieID extra.
		row.findViewById(R.id.lly_read).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(ActMovieDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(cell.id, intent.getStringExtra("movieID"));
		// The intro button starts ActMovieIntro, and the film is handed over as the same object
		// through MyApplication's getMovieCell, not through the intent.
		row.findViewById(R.id.lly_info).performClick();
		assertEquals(ActMovieIntro.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertSame(cell, ((MyApplication) act.getApplication()).getMovieCell());
		// By the time the download click returns, a toast starting with 开始下载 has shown and the
		// film is already stored in ProviderCell.
		row.findViewById(R.id.lly_down).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始下载"));
		assertNotNull(new ProviderCell(act).queryMovieCell(cell.id));
	}

	@Test
	public void categoryRowOpensThatTagsFilms() {
		ActTabhost act = openTabhost();
		((LinearLayout) act.findViewById(R.id.movie_tabs)).getChildAt(1).performClick();
		ListView list = filledList(act, 3);
		// Clicking the first category row's source_item_layout starts ActOne. Built from that
		// intent, ActOne shows the tag name as its title.
		list.getAdapter().getView(0, null, list).findViewById(R.id.source_item_layout).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		ActOne one = Robolectric.buildActivity(ActOne.class, intent).setup().get();
		assertEquals("动作", title(one));
		list = filledList(one, 2);
		// The tag's list must hold exactly two entries, with 雨夜追踪 first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("雨夜追踪", ((MovieCell) list.getAdapter().getItem(0)).name);
	}
}
