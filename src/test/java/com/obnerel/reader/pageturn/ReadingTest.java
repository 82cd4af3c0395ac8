/*
 * Robolectric tests of the reading screen ActReading, opened the way the app opens it: a UiHelper
 * call starts an Intent from a host Activity or from the application, and the reading() helper
 * builds the screen from that captured Intent. reading() then polls until the content view shows
 * the expected start of text, because the chapter arrives later from the app's own threads. The
 * first test reads web chapters from the stub server and checks read marks and prev/next turning,
 * including a chapter file already on disk. The second covers the packaged book, a shelved local
 * file that reopens at its scroll place, and a web book whose chapter is saved on pause.
 */
package com.obnerel.reader.pageturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The reading screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	/**
	 * Robolectric's application for this test; the providers and UiHelper calls use it as their
	 * Context.
	 */
	private MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** Starts the reading screen the app asked for and waits until its text is shown. */
	public static ActivityController<ActReading> reading(Intent intent, String textStart) {
		// setup() takes the screen through create, start and resume, but the text is not there
		// yet, so the caller must wait rather than assert at once.
		ActivityController<ActReading> controller = Robolectric.buildActivity(ActReading.class, intent).setup();
		TextView content = (TextView) controller.get().findViewById(R.id.reading_content_tv);
		// startsWith because the view holds the whole chapter; waitFor idles the main looper
		// between checks and fails after 20 seconds.
		TestUtil.waitFor("text " + textStart, () -> content.getText().toString().startsWith(textStart));
		return controller;
	}

	@Test
	public void readsChapterFromDownloadOrServerAndTurnsPages() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProviderChapters chapters = new ProviderChapters(app);
		// Seeds the chapter table from page 1 of the server's chapter list, so the isRead checks
		// below have rows to read.
		chapters.insertChapterListToDB(NetDataUtil.getChapters(app, NetWorkSetting.CHAPTER_URL, 1).mChapterArr);
		BookWeb book = NetDataUtil.getIndexList(app, NetWorkSetting.INDEX_PAGE_URL, 0).get(0);
		// The test requires startReadWebBook to return true when asked for chapter 1 at position 0
		// of the first index book.
		assertTrue(UiHelper.startReadWebBook(host, book, 1, 0));
		ActReading first = reading(shadowOf(host).getNextStartedActivity(), "山村的清晨总是安静的。").get();
		// Opening chapter 1 marks only that chapter read; chapter 2 stays 0 until it is opened.
		assertEquals(1, chapters.queryChapter(1, 1).isRead);
		assertEquals(0, chapters.queryChapter(1, 2).isRead);
		// On chapter 1, prev starts no screen and only shows this toast.
		first.findViewById(R.id.reading_prev_btn).performClick();
		assertEquals("已经是第一章", ShadowToast.getTextOfLatestToast());

		File downloaded = new File(MyFilesManager.getBookidDir(app, "1") + "12.txt");
		// Deleting first leaves the file holding exactly this text, which the next screen must
		// show in place of the server's chapter 2.
		downloaded.delete();
		FileUtil.saveAsFileAppend("下载好的第二章", downloaded.getPath());
		// Next opens a fresh ActReading through an Intent started from the first screen, not a
		// reload in place.
		first.findViewById(R.id.reading_next_btn).performClick();
		ActReading second = reading(shadowOf(first).getNextStartedActivity(), "下载好的第二章").get();
		assertEquals(1, chapters.queryChapter(1, 2).isRead);
		second.findViewById(R.id.reading_prev_btn).performClick();
		// Prev from chapter 2 asks for chapter 1 in the "chapter" extra.
		assertEquals(1, shadowOf(second).getNextStartedActivity().getIntExtra("chapter", 0));
	}

	@Test
	public void localPackagedAndShelvedBooksReopenWhereLeft() {
		Book main = new Book();
		main.id = Constants.MAIN_BOOK_ID;
		main.rawFilePath = Constants.RAW_PATH;
		UiHelper.startReadLocalBook(app, main, main.rawFilePath);
		reading(shadowOf(app).getNextStartedActivity(), "第一章 山村少年");

		StringBuilder text = new StringBuilder();
		// 300 lines make the text tall enough for a scroll offset of 500 to stick in the
		// ScrollView.
		for (int i = 0; i < 300; i++) {
			text.append("第").append(i).append("行本地文字\n");
		}
		Book local = new Book();
		local.id = -10000;
		local.filePath = new File(app.getFilesDir(), "local.txt").getPath();
		// The reopen below looks this book up again by id -10000, so the stored row is what it
		// reads.
		local.chapterID = -1;
		FileUtil.saveAsFileAppend(text.toString(), local.filePath);
		ProviderBooks books = new ProviderBooks(app);
		books.insertBookToDB(local);
		UiHelper.startReadLocalBook(app, local, null);
		ActivityController<ActReading> controller = reading(shadowOf(app).getNextStartedActivity(), "第0行本地文字");
		// A local file has no chapter navigation, so the nav bar is hidden.
		assertEquals(View.GONE, controller.get().findViewById(R.id.reading_nav_layout).getVisibility());
		((ScrollView) controller.get().findViewById(R.id.reading_scrollview)).scrollTo(0, 500);
		// Pause, stop and destroy let the screen keep its place; the reopen passes the book as
		// re-read from ProviderBooks, not the object in memory.
		controller.pause().stop().destroy();
		UiHelper.startReadLocalBook(app, books.queryBook(local.id), null);
		ScrollView reopened = (ScrollView) reading(shadowOf(app).getNextStartedActivity(), "第0行本地文字").get().findViewById(R.id.reading_scrollview);
		// The place is restored after the text appears, so the offset is polled too.
		TestUtil.waitFor("place", () -> reopened.getScrollY() == 500);

		Book web = new Book();
		web.id = 1;
		web.chapterID = 1;
		books.insertBookToDB(web);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UiHelper.startOtherChapter(host, web, 2, true);
		reading(shadowOf(host).getNextStartedActivity(), "夜里，残剑悬在床头").pause();
		// Pausing the chapter-2 screen writes chapter 2 into the book row, and reopening that row
		// starts at chapter 2's text.
		assertEquals(2, books.queryBook(1).chapterID);
		UiHelper.startReadLocalBook(app, books.queryBook(1), null);
		reading(shadowOf(app).getNextStartedActivity(), "夜里，残剑悬在床头");
	}
}
