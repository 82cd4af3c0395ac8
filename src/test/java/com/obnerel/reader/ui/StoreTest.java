/*
 * Exercises the store (ActWeb) and search (ActSearch) screens against the stub data, waiting on
 * the list views until the expected titles appear. names collects the titles of BookWeb rows.
 * openBook taps a row, checks that the application's current book matches it and returns the class
 * of the screen started. The store test walks the recommend, ranking and category tabs. The search
 * tests cover hot words, a keyword search, an empty key and a key with no match.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.BookWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The book store and search. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Only BookWeb rows contribute, so any other kind of row is left out of the names.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof BookWeb) {
				names.add(((BookWeb) list.getItemAtPosition(i)).articlename);
			}
		}
		return names;
	}

	/** Opens the book at the position and returns the screen started for it. */
	static String openBook(ListView list, int position) {
		list.performItemClick(null, position, 0);
		MyApplication app = (MyApplication) list.getContext().getApplicationContext();
		// Tapping a row stores that book as the application's current book. Comparing titles
		// confirms the tapped row was the one taken.
		assertEquals(names(list).get(position), app.getCurrentBook().articlename);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void storeShowsRecommendRankingAndCategories() {
		ActWeb act = Robolectric.buildActivity(ActWeb.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.web_listview);
		List<String> all = Arrays.asList("星河剑主", "城南旧事录", "刀客行", "都市修真传");
		// The recommend tab must list exactly these four titles, in this order.
		TestUtil.waitFor("recommended", () -> names(list).equals(all));

		act.findViewById(R.id.web_tab_topic).performClick();
		// Ranking shows the same four books in an order the test leaves open, so only the size and
		// membership are checked.
		TestUtil.waitFor("ranking", () -> names(list).size() == 4 && names(list).containsAll(all));

		act.findViewById(R.id.web_tab_category).performClick();
		LinearLayout categorys = (LinearLayout) act.findViewById(R.id.web_category_layout);
		// The category tab opens on its first category, which holds book 1 alone.
		TestUtil.waitFor("first category", () -> names(list).equals(Arrays.asList("星河剑主")));
		assertEquals(4, categorys.getChildCount());
		// Each category label shows its book count in parentheses. The second of the four children
		// is a category with two books, and tapping it reloads the list with just those two.
		assertEquals("都市(2)", ((TextView) categorys.getChildAt(1)).getText().toString());
		categorys.getChildAt(1).performClick();
		TestUtil.waitFor("second category", () -> names(list).equals(Arrays.asList("城南旧事录", "都市修真传")));

		// Position 1 in that category is its second title, and opening it starts the book page.
		assertEquals(ActChapter.class.getName(), openBook(list, 1));
		act.findViewById(R.id.web_tab_search).performClick();
		// The search tab starts ActSearch instead of switching content inside ActWeb.
		assertEquals(ActSearch.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchShowsHotWordsAndOpensResults() {
		ActSearch act = Robolectric.buildActivity(ActSearch.class).setup().get();
		TextView hot1 = (TextView) act.findViewById(R.id.hot_word_tv1);
		View hotLayout = act.findViewById(R.id.hot_words_layout);
		ListView list = (ListView) act.findViewById(R.id.search_result_listview);
		View noResult = act.findViewById(R.id.no_search_result_TV);
		// Hot words load in the background, so the first label must have text and the layout must
		// be shown before it is tapped.
		TestUtil.waitFor("hot words", () -> hot1.getText().length() > 0 && hotLayout.getVisibility() == View.VISIBLE);
		hot1.performClick();
		// Whatever the hot word finds, the hot-word layout hides and either the result list or the
		// no-result text becomes visible.
		TestUtil.waitFor("hot word search", () -> hotLayout.getVisibility() == View.GONE
				&& (list.getVisibility() == View.VISIBLE || noResult.getVisibility() == View.VISIBLE));

		((EditText) act.findViewById(R.id.activity_searchresult_search_edittext)).setText("云中客");
		act.findViewById(R.id.activity_searchresult_search_button).performClick();
		// This key must list exactly these two titles, in order.
		TestUtil.waitFor("results", () -> list.getVisibility() == View.VISIBLE && names(list).equals(Arrays.asList("星河剑主", "刀客行")));
		assertEquals(ActChapter.class.getName(), openBook(list, 1));
	}

	@Test
	public void emptySearchKeyOnlyWarnsAndUnknownKeyFindsNothing() {
		ActSearch act = Robolectric.buildActivity(ActSearch.class).setup().get();
		View hotLayout = act.findViewById(R.id.hot_words_layout);
		TestUtil.waitFor("hot words", () -> hotLayout.getVisibility() == View.VISIBLE);
		// With the edit text empty, the search only shows a warning toast. The hot words stay
		// visible and the progress bar stays hidden.
		act.findViewById(R.id.activity_searchresult_search_button).performClick();
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, hotLayout.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.search_progressBar).getVisibility());

		((EditText) act.findViewById(R.id.activity_searchresult_search_edittext)).setText("没有这本书T2");
		act.findViewById(R.id.activity_searchresult_search_button).performClick();
		View noResult = act.findViewById(R.id.no_search_result_TV);
		// An unknown key ends with the no-result text visible and the result list gone.
		TestUtil.waitFor("no result", () -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.search_result_listview).getVisibility());
	}
}
