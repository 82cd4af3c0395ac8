/*
 * Checks when UiHelper lets a chapter open under the points rules held in the plugin config.
 * config replaces that config before each phase. opened reads back the reading intent, so 0 means
 * nothing started. readWeb also ties startReadWebBook's return value to whether a launch happened.
 * The second test applies the same rules through startOtherChapter and the reading screen's next
 * button.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.pageturn.ReadingTest;
import com.obnerel.reader.sqlite.ProviderChapters;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chapter points check: the stub's pointrule (sort 2: 20 points after 3 free chapters; book 3: 10 points
 * after 2 free), YMADUtil's 0 points, and the config's pointswitch / vipapp.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPointsTest {
	/**
	 * The rules go into the config as a JSON string, not a nested array.
	 */
	private static final String RULES = "[{\"sortid\":\"2\",\"bookid\":\"\",\"score\":20,\"free\":3},"
			+ "{\"sortid\":\"\",\"bookid\":\"3\",\"score\":10,\"free\":2}]";
	private MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * A plain activity serves as the launch source, so its shadow holds the intents UiHelper
	 * starts.
	 */
	private Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Each call replaces the application's plugin config, so the checks that follow use the new
	 * switch values.
	 */
	private void config(int pointswitch, int vipapp) throws Exception {
		app.setPlugConfig(UpdateBean.paraseJsonStr(app, new JSONObject().put("pointswitch", pointswitch)
				.put("vipapp", vipapp).put("pointrule", RULES).toString()));
	}

	/** The chapter of the reading screen that was started, 0 when none. */
	private int opened() {
		Intent intent = shadowOf(host).getNextStartedActivity();
		// getNextStartedActivity also removes the intent, so each call sees only the newest
		// launch.
		return intent == null ? 0 : intent.getIntExtra("chapter", 0);
	}

	private int readWeb(int bookId, int sortId, int chapterId, int position) {
		BookWeb book = new BookWeb();
		book.articleID = bookId;
		book.sortid = sortId;
		boolean result = UiHelper.startReadWebBook(host, book, chapterId, position);
		int chapter = opened();
		// The return value and the launch must agree: true exactly when a reading intent with a
		// nonzero chapter was started.
		assertEquals(result, chapter != 0);
		return chapter;
	}

	@Test
	public void paidWebChapterNeedsPointsWhenSwitchOn() throws Exception {
		config(1, 0);
		// Book 2 has sort 2 with 3 free chapters: position 3 is refused and position 2 opens. Book
		// 3's own rule allows 2 free chapters, so position 2 is refused and position 1 opens even
		// though its sort is also 2. Book 1 in sort 1 matches no rule.
		assertEquals(0, readWeb(2, 2, 4, 3));
		assertEquals(3, readWeb(2, 2, 3, 2));
		assertEquals(0, readWeb(3, 2, 3, 2));
		assertEquals(2, readWeb(3, 2, 2, 1));
		assertEquals(9, readWeb(1, 1, 9, 8));
		Chapter read = new Chapter();
		read.bookId = 2;
		read.chapterId = 4;
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		chapters.add(read);
		// Once chapter 4 of book 2 is stored and marked read, it opens without points.
		new ProviderChapters(app).insertChapterListToDB(chapters);
		new ProviderChapters(app).updateChapterReaded(2, 4);
		assertEquals(4, readWeb(2, 2, 4, 3));

		// With the switch off but vipapp set, chapter 5 is still refused; it opens only when both
		// are 0.
		config(0, 1);
		assertEquals(0, readWeb(2, 2, 5, 3));
		config(0, 0);
		assertEquals(5, readWeb(2, 2, 5, 3));
	}

	@Test
	public void otherChapterChecksPointsByCatalogueIndex() throws Exception {
		// Book 3's catalogue is fetched and stored first, so the chapter index checked against the
		// free count comes from the stored list.
		new ProviderChapters(app).insertChapterListToDB(NetDataUtil.getChapters(app, NetWorkSetting.CHAPTER_URL, 3).mChapterArr);
		config(1, 0);
		Book book = new Book();
		book.id = 3;
		book.sortid = 3;
		// Chapter 3 of book 3 is past its 2 free chapters, so nothing starts. Chapter 2 opens the
		// reading screen, which is awaited until its text shows.
		UiHelper.startOtherChapter(host, book, 3, true);
		assertEquals(0, opened());
		UiHelper.startOtherChapter(host, book, 2, true);
		ActReading reading = ReadingTest.reading(shadowOf(host).getNextStartedActivity(), "刀光一闪").get();
		// Next from chapter 2 is refused with the switch on, and the same button opens chapter 3
		// once points are off.
		reading.findViewById(R.id.reading_next_btn).performClick();
		assertEquals(0, opened());
		config(0, 0);
		reading.findViewById(R.id.reading_next_btn).performClick();
		assertEquals(3, opened());
	}
}
