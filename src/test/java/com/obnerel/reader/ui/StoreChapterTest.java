/*
 * Drives the book page (ActChapter) for book 1 under Robolectric and checks what it shows and
 * which screens its buttons start. openBook1 opens the page from the first index-list entry and
 * waits for the catalogue to load. clicked taps a view, checks the class of the next started
 * activity and returns that intent so its extras can be checked. The first test covers the header,
 * comments, related books, the catalogue overlay and the back key. The second downloads the whole
 * book and checks the chapter files, the shelf row and the read button's label before and after
 * shelving.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.tabhost.ActTabhost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book page of 星河剑主 (book 1, three chapters, no points rule). */
@RunWith(RobolectricTestRunner.class)
public class StoreChapterTest {
	/**
	 * Launch intents from UiHelper are read back from this application's started-activity queue.
	 */
	private MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private ActChapter openBook1() {
		// UiHelper only queues a start intent on the application, so the activity is built from
		// that intent and gets the same extras a real launch would.
		UiHelper.startChapterActivity(app, NetDataUtil.getIndexList(app, NetWorkSetting.INDEX_PAGE_URL, 0).get(0));
		ActChapter act = Robolectric.buildActivity(ActChapter.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView chapters = (ListView) act.findViewById(R.id.chapter_listview);
		// The expected count is the three chapters plus one more row. Waiting for visibility as
		// well keeps the asserts from running while the list is still hidden.
		TestUtil.waitFor("chapters", () -> chapters.getVisibility() == View.VISIBLE && chapters.getCount() == 3 + 1);
		return act;
	}

	private Intent clicked(ActChapter act, int id, Class<?> started) {
		// performClick runs the listener at once, so the started intent is already queued. If
		// nothing was started, getComponent fails with a NullPointerException rather than an
		// assertion message.
		act.findViewById(id).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bookPageShowsBookAndOpensItsScreens() {
		ActChapter act = openBook1();
		// After the page loads, book 1's three chapters are also stored in the local chapters
		// provider.
		assertEquals(3, new ProviderChapters(app).queryChapterList(1).size());
		assertTrue(((TextView) act.findViewById(R.id.book_author_TV)).getText().toString().contains("云中客"));
		assertTrue(((TextView) act.findViewById(R.id.state_TV)).getText().toString().contains("第3章 出山"));
		LinearLayout comments = (LinearLayout) act.findViewById(R.id.comment_parent_layout);
		LinearLayout related = (LinearLayout) act.findViewById(R.id.recommend_parent_layout);
		// Comments and related books arrive separately, so both are awaited. Related books must be
		// exactly three, while comments only have an upper bound of five.
		TestUtil.waitFor("comments and related books", () -> comments.getChildCount() > 0 && related.getChildCount() == 3);
		assertTrue(comments.getChildCount() <= 5);

		Intent read = clicked(act, R.id.reader_btn, ActReading.class);
		// 0 is the default for a missing extra, so these asserts also prove that the book id and
		// chapter extras are set.
		assertEquals(1, read.getIntExtra("bookid", 0));
		assertEquals(1, read.getIntExtra("chapter", 0));

		act.findViewById(R.id.context_btn).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.context_layout).getVisibility());
		((ListView) act.findViewById(R.id.chapter_listview)).performItemClick(null, 2, 0);
		// Clicking catalogue position 2 must start the reading screen at chapter 3.
		assertEquals(3, shadowOf(act).getNextStartedActivity().getIntExtra("chapter", 0));
		// With the catalogue overlay open, back is consumed: onKeyDown returns true, the details
		// scroll view shows again and the activity keeps running.
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, act.findViewById(R.id.chapter_scrollview).getVisibility());
		assertFalse(act.isFinishing());

		// The more-comments screen receives book id 1 under book_article_Id.
		assertEquals(1, clicked(act, R.id.more_comment_btn, ActBookComment.class).getIntExtra("book_article_Id", 0));
		clicked(act, R.id.iv_title_right, ActTabhost.class);
	}

	/** The read button's label on the page opened from a shelf book (only id, name, cover known). */
	private String readLabel(Book book) {
		// Opening from a shelf entry at position 0 is a different launch path from openBook1, and
		// it matters for the button label.
		UiHelper.startChapterFromLocalBook(app, book, 0);
		ActChapter act = Robolectric.buildActivity(ActChapter.class, shadowOf(app).getNextStartedActivity()).setup().get();
		return ((Button) act.findViewById(R.id.reader_btn)).getText().toString();
	}

	@Test
	public void wholeBookDownloadFillsBookFolderAndShelf() {
		Book notShelved = new Book();
		notShelved.id = 1;
		// A Book that has only id 1 and is not shelved must not get the continue-reading label.
		assertNotEquals("继续阅读", readLabel(notShelved));
		ActChapter act = openBook1();
		// Pressing download turns the button into a stop button and shows the progress bar.
		act.findViewById(R.id.download_book_btn).performClick();
		assertEquals("停止下载", ((Button) act.findViewById(R.id.download_book_btn)).getText().toString());
		ProgressBar progress = (ProgressBar) act.findViewById(R.id.download_progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Chapter files are named dir + book id + chapter number + ".txt", so chapter 2 of book 1
		// is dir + "12.txt".
		String dir = MyFilesManager.getBookidDir(app, "1");
		// Progress counts finished chapters, so 3 means all of book 1 is on disk.
		TestUtil.waitFor("download", () -> progress.getProgress() == 3);
		for (int chapter = 1; chapter <= 3; chapter++) {
			assertTrue(new File(dir + "1" + chapter + ".txt").length() > 0);
		}
		// The download also adds the book to the shelf provider, with its name and its first
		// chapter's file as filePath.
		Book book = new ProviderBooks(app).queryBook(1);
		assertEquals("星河剑主", book.name);
		assertEquals(dir + "11.txt", book.filePath);

		// After the download, the read button passes the local first-chapter path along with
		// chapter 1.
		Intent read = clicked(act, R.id.reader_btn, ActReading.class);
		assertEquals(dir + "11.txt", read.getStringExtra("filePath"));
		assertEquals(1, read.getIntExtra("chapter", 0));

		// The same book, now shelved, gets the continue-reading label, unlike the check at the
		// start.
		assertEquals("继续阅读", readLabel(book));
	}
}
