/*
 * Checks three behaviours beneath the film screens. MovieCellAdapter rows are checked for ad and
 * film cells, including rows recycled across kinds. HeadUiHelper's tab switch is checked against
 * ActTabhost's title, history list and tab backgrounds. HistoryBean's saved order is checked last.
 * The tab-switch helper idles the main looper before reading the title, so the switch has been
 * handled by then.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sybera.actvity.tabhost.ActTabhost;
import com.sytevia.picmovie.adapter.MovieCellAdapter;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Rules under the film jobs: ad rows against film rows, the tab broadcast, the history order. */
@RunWith(RobolectricTestRunner.class)
public class MovieRulesTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Sets only the three fields that decide which parts of an adapter row show and what the ding
	 * count reads.
	 */
	private static MovieCell cell(String adtype, boolean intro, int ding) {
		MovieCell cell = new MovieCell();
		cell.adtype = adtype;
		cell.bShowIntro = intro;
		cell.ding = ding;
		return cell;
	}

	/**
	 * Compares, in order, the visibility of a row's ad part, its small-picture layout and its
	 * intro layout.
	 */
	private static void assertShown(View row, int ad, int pic, int intro) {
		assertEquals(ad, row.findViewById(R.id.ad_listitem).getVisibility());
		assertEquals(pic, row.findViewById(R.id.spic_layout).getVisibility());
		assertEquals(intro, row.findViewById(R.id.introlayout).getVisibility());
	}

	@Test
	public void adRowsAgainstFilmRows() {
		ArrayList<MovieCell> cells = new ArrayList<MovieCell>();
		// A non-empty adtype, here " ad", yields a row with only the ad part showing.
		cells.add(cell(" ad", true, 0));
		cells.add(cell("", true, 0));
		// A film cell with bShowIntro false keeps its picture but hides the intro, and carries the
		// ding of 1000 read below.
		cells.add(cell("", false, 1000));
		MovieCellAdapter adapter = new MovieCellAdapter(mApp, cells);
		ListView parent = new ListView(mApp);
		View row = adapter.getView(0, null, parent);
		assertShown(row, View.VISIBLE, View.GONE, View.GONE);
		// recycled rows: each kind sets all three parts again
		row = adapter.getView(1, row, parent);
		assertShown(row, View.GONE, View.VISIBLE, View.VISIBLE);
		row = adapter.getView(2, row, parent);
		assertShown(row, View.GONE, View.VISIBLE, View.GONE);
		// ding plus a random 0..99, not jian (0)
		int ding = Integer.parseInt(((TextView) row.findViewById(R.id.tv_ding)).getText().toString());
		// With ding 1000 and an added value of 0 to 99, the shown number must lie between 1000 and
		// 1099.
		assertTrue(ding >= 1000 && ding < 1100);
	}

	private static String switchTo(ActTabhost act, int tab) {
		// The switch is handled on the main looper, so idling it lets the title update before it
		// is read.
		HeadUiHelper.switchTab(act.getApplicationContext(), tab);
		ShadowLooper.idleMainLooper();
		return ((TextView) act.findViewById(R.id.movie_title)).getText().toString();
	}

	@Test
	public void tabBroadcastSelectsTabAndRereadsHistory() {
		ActTabhost act = Robolectric.buildActivity(ActTabhost.class).setup().get();
		// History starts empty here, so tab 2 shows the history title with a list of zero entries.
		assertEquals("历史", switchTo(act, 2));
		assertEquals(0, ((ListView) act.findViewById(R.id.movie_listview)).getAdapter().getCount());
		// The entry is saved while tab 2 is showing; the count only rises to 1 after leaving and
		// reselecting the tab, which is when the list is read again.
		HistoryBean.saveHistory(mApp, "m1", "星际快递", 0);
		assertEquals("分类", switchTo(act, 1));
		assertEquals("历史", switchTo(act, 2));
		assertEquals(1, ((ListView) act.findViewById(R.id.movie_listview)).getAdapter().getCount());
		assertEquals("下载", switchTo(act, 3));
		LinearLayout tabs = (LinearLayout) act.findViewById(R.id.movie_tabs);
		// Only the selected tab, index 3, may have the background colour 0x40ffffff; the other
		// three must have colour 0.
		for (int i = 0; i < 4; i++)
			assertEquals(i == 3 ? 0x40ffffff : 0, ((ColorDrawable) tabs.getChildAt(i).getBackground()).getColor());
	}

	@Test
	public void historyNewestFirstOneEntryPerFilm() {
		// m1 is saved twice. The second save must replace the first and move it to the front, so
		// there are two entries, m1 first with pic_index 2 and m2 next with 1.
		HistoryBean.saveHistory(mApp, "m1", "星际快递", 0);
		HistoryBean.saveHistory(mApp, "m2", "雨夜追踪", 1);
		HistoryBean.saveHistory(mApp, "m1", "星际快递", 2);
		ArrayList<HistoryBean> list = HistoryBean.getHistories(mApp);
		assertEquals(2, list.size());
		assertEquals("m1", list.get(0).movieID);
		assertEquals(2, list.get(0).pic_index);
		assertEquals("m2", list.get(1).movieID);
		assertEquals(1, list.get(1).pic_index);
	}
}
