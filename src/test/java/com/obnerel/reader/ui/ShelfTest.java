/*
 * Tests of the shelf screens ActYsShelf and ActBookShelf, the start notice, and the local-file
 * scan in ActQueryList. Helpers are shared with the other test classes: serve and url run a
 * one-answer HttpServer that a test points a static NetWorkSetting URL at, started waits for a
 * matching Intent in the application's started-activity queue, and okLatestDialog accepts the
 * newest dialog. shelve writes a book row and one chapter row straight to the providers so a shelf
 * screen built afterwards lists it. setUp clears DownLoadMng's static instance before each test,
 * so the download manager is made again from this test's context.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.pageturn.ReadingTest;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetWorkSetting;
import com.sun.net.httpserver.HttpServer;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.download.DownLoadMng;
import com.sybera.widget.webview.ActWebview;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The notice, local books, the shelf (ActYsShelf list, ActBookShelf grid) and the delete mode rules. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	MyApplication app;

	@Before
	public void setUp() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// DownLoadMng keeps the context of its first caller (an Activity of an earlier test): start afresh.
		java.lang.reflect.Field f = DownLoadMng.class.getDeclaredField("mDownLoadMng");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A server on a free localhost port that answers every request with body. */
	static HttpServer serve(String[] body) throws Exception {
		// Port 0 lets the system pick a free port; url reads the chosen one back.
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/", x -> {
			// body[0] is read on each request, so a caller can change the answer while the server
			// runs; the length sent is the UTF-8 byte count, not the character count.
			byte[] b = body[0].getBytes("UTF-8");
			x.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		return s;
	}

	static String url(HttpServer s) {
		return "http://localhost:" + s.getAddress().getPort() + "/a.php";
	}

	static Intent started(Predicate<Intent> p) {
		Intent[] got = {null};
		TestUtil.waitFor("started activity", () -> {
			// Each call removes an Intent from the queue; those that don't match are dropped, so
			// one started earlier can hide a later match only if it matches too.
			for (Intent i; got[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				got[0] = p.test(i) ? i : null;
			}
			return got[0] != null;
		});
		return got[0];
	}

	static Intent started(Class<?> c) {
		// Intents with no component, such as ACTION_VIEW, never match a class.
		return started(i -> i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()));
	}

	static AlertDialog okLatestDialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the button click posted, so callers can assert right after.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private void shelve(int id, String name) {
		Book b = new Book();
		b.id = id;
		b.name = name;
		// An empty file path; the book and its single chapter are enough to make a shelf row.
		b.filePath = "";
		new ProviderBooks(app).insertBookToDB(b);
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		Chapter c = new Chapter();
		c.bookId = id;
		c.chapterId = 1;
		c.chapterName = "第1章";
		chapters.add(c);
		new ProviderChapters(app).insertChapterListToDB(chapters);
	}

	private static int pos(ArrayList<Book> books, int id) {
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).id == id) {
				return i;
			}
		}
		// -1 when the id is not in the list.
		return -1;
	}

	private static void back(android.app.Activity act) {
		// Only the key-down event is sent, straight to onKeyDown.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void noticeDownloadsApkOrOpensPage() throws Exception {
		ActYsShelf act = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		TextView notice = (TextView) act.findViewById(R.id.notice_tv);
		// The notice becomes visible only once the server's notice has arrived.
		TestUtil.waitFor("notice", () -> notice.getVisibility() == View.VISIBLE);
		assertEquals("《星河剑主》连载中，快来追更吧", notice.getText().toString());
		notice.performClick();
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		// After a click on the stub notice, a download runs and posts a notification with these
		// title and text when done.
		TestUtil.waitFor("download done", () -> shadowOf(nm).getAllNotifications().stream().anyMatch(
				n -> "下载完成".equals(n.extras.getString(Notification.EXTRA_TEXT))
						&& "新书上架".equals(n.extras.getString(Notification.EXTRA_TITLE))));
		// The downloaded file is then opened with the package-archive MIME type, and the file is
		// not empty.
		Intent open = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertTrue(new File(open.getData().getPath()).length() > 0);

		String page = "http://localhost:8810/page.html";
		// An answer whose downloadurl is a web page: the click opens ActWebview with that URL
		// instead of downloading.
		HttpServer s = serve(new String[] {"{\"returncode\":200,\"data\":[{\"name\":\"网页\",\"brief\":\"看网页\",\"downloadurl\":\""
				+ page + "\",\"iconurl\":\"\"}]}"});
		String adNotice = NetWorkSetting.AD_NOTICE_URL;
		NetWorkSetting.AD_NOTICE_URL = url(s);
		try {
			ActYsShelf act2 = Robolectric.buildActivity(ActYsShelf.class).setup().get();
			TextView notice2 = (TextView) act2.findViewById(R.id.notice_tv);
			TestUtil.waitFor("page notice", () -> "看网页".equals(notice2.getText().toString()));
			notice2.performClick();
			assertEquals(page, started(ActWebview.class).getStringExtra("webview_url"));
		} finally {
			// Restores the static URL so later tests use the stub server's notice.
			NetWorkSetting.AD_NOTICE_URL = adNotice;
			s.stop(0);
		}
	}

	@Test
	public void scanFindsTxtFilesThenTapAndMenuReadAddDelete() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "novels");
		dir.mkdirs();
		File a = new File(dir, "甲.txt"), b = new File(dir, "乙.txt");
		Files.writeString(a.toPath(), "第一章 开始\n正文");
		Files.writeString(b.toPath(), "第一章 乙\n正文");
		// A non-txt file in the same folder that the scan must leave out.
		Files.writeString(new File(dir, "封面.jpg").toPath(), "x");
		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		shelf.findViewById(R.id.add_local_book_btn).performClick();
		// The add button scans storage, fills the application's path list and starts ActQueryList.
		Intent query = started(ActQueryList.class);
		ArrayList<String> paths = app.getFilepathList();
		assertTrue(paths.contains(a.getAbsolutePath()) && paths.contains(b.getAbsolutePath()));
		assertFalse(paths.toString().contains(".jpg"));

		ActQueryList act = Robolectric.buildActivity(ActQueryList.class, query).setup().get();
		AdapterView<?> list = (AdapterView<?>) act.findViewById(R.id.query_listView);
		int pa = paths.indexOf(a.getAbsolutePath()), pb = paths.indexOf(b.getAbsolutePath());
		list.performItemClick(null, pa, pa);
		// A tap opens the file for reading and also shelves it, so one shelf row holds its path.
		assertEquals(a.getAbsolutePath(), started(ActReading.class).getStringExtra("filePath"));
		ArrayList<Book> shelved = new ProviderBooks(app).queryBookList();
		assertEquals(1, shelved.size());
		assertEquals(a.getAbsolutePath(), shelved.get(0).filePath);

		list.getOnItemLongClickListener().onItemLongClick(list, null, pb, pb);
		// Context menu items used here: 1 reads, 2 adds to the shelf, 4 deletes the file after
		// confirming.
		act.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(b.getAbsolutePath(), started(ActReading.class).getStringExtra("filePath"));
		act.onContextItemSelected(new RoboMenuItem(2));
		assertEquals("图书添加成功！", ShadowToast.getTextOfLatestToast());
		act.onContextItemSelected(new RoboMenuItem(2));
		// A second add is refused with a toast, leaving two rows.
		assertEquals("书架中已经添加了本书！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, new ProviderBooks(app).queryBookList().size());
		act.onContextItemSelected(new RoboMenuItem(4));
		okLatestDialog();
		assertFalse(b.exists());
		assertEquals("删除文件成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the file, its list row and its shelf row.
		assertEquals(paths.size() - 1, list.getAdapter().getCount());
		assertEquals(1, new ProviderBooks(app).queryBookList().size());
	}

	@Test
	public void ysShelfListsOpensDeletesBookAndChaptersBackLeavesThenQuits() {
		shelve(501, "甲书");
		shelve(502, "乙书");
		ActYsShelf act = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) act.findViewById(R.id.myshelf_listview);
		assertEquals(2, list.getAdapter().getCount());
		int p = pos(act.mBookList, 501);
		list.performItemClick(null, p, p);
		started(ActChapter.class);
		// A tap opens ActChapter and makes the tapped book current.
		assertEquals(501, app.getCurrentBook().articleID);

		// A long press enters delete mode, which shows the delete tag on rows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
		View row = list.getAdapter().getView(p, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shelf_delete_tv).getVisibility());
		list.performItemClick(null, p, p);
		// In delete mode a tap deletes the book; queryBook then returns a book with id 0.
		assertEquals(0, new ProviderBooks(app).queryBook(501).id);
		assertEquals(1, list.getAdapter().getCount());
		act.findViewById(R.id.myshelf_comment_listview).layout(0, 0, 480, 800); // the user centre shares the list
		// Chapters of the deleted book go later, off the main thread; the other book keeps its
		// chapter.
		TestUtil.waitFor("chapters deleted", () -> new ProviderChapters(app).queryChapterList(501).isEmpty());
		assertEquals(1, new ProviderChapters(app).queryChapterList(502).size());

		// The first back only leaves delete mode, so the next tap opens the book.
		back(act);
		list.performItemClick(null, 0, 0);
		assertEquals(502, new ProviderBooks(app).queryBook(502).id);
		assertEquals(502, app.getCurrentBook().articleID);
		back(act);
		// The second back asks to quit, and accepting finishes the activity.
		assertEquals("确定要退出吗?", shadowOf(okLatestDialog()).getMessage().toString());
		assertTrue(act.isFinishing());
	}

	@Test
	public void bookShelfAddsPackagedBookOnceAndReadsIt() {
		ActBookShelf act = Robolectric.buildActivity(ActBookShelf.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.bookShelf);
		// With an empty shelf the grid holds the packaged book plus the add button.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("精选小说", act.mBookList.get(0).name);
		assertTrue(act.mBookList.get(1).isAddBtn);
		grid.performItemClick(null, 0, 0);
		ReadingTest.reading(started(ActReading.class), "第一章 山村少年");
		// Reading the packaged book stores it once without adding a grid entry, so a new screen
		// still has two entries.
		assertEquals(2, Robolectric.buildActivity(ActBookShelf.class).setup().get().mBookList.size());
		ArrayList<Book> shelved = new ProviderBooks(app).queryBookList();
		assertEquals(1, shelved.size());
		assertEquals(Constants.RAW_PATH, shelved.get(0).rawFilePath);
	}

	@Test
	public void bookShelfDeleteModeRulesAndRecommendSwitch() {
		shelve(601, "丙书");
		shelve(602, "丁书");
		ActBookShelf act = Robolectric.buildActivity(ActBookShelf.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.bookShelf);
		// Two shelved books, the packaged book and the add button at the end.
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(act.mBookList.get(3).isAddBtn);
		// The recommend button stays hidden until the config with adlistswitch 1 has loaded.
		assertEquals(View.GONE, act.findViewById(R.id.head_recomment_Btn).getVisibility());

		View head = act.findViewById(R.id.head_setting_Btn);
		head.performClick();
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.shelf_delete_tv).getVisibility());
		// In delete mode the add button gets no delete tag, and tapping it changes nothing.
		assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.shelf_delete_tv).getVisibility());
		grid.performItemClick(null, 3, 3);
		assertEquals(4, grid.getAdapter().getCount());
		// The head button toggles delete mode off, so a tap opens the book in ActReading.
		head.performClick();
		int p = pos(act.mBookList, 601);
		grid.performItemClick(null, p, p);
		assertEquals(601, started(ActReading.class).getIntExtra("bookid", 0));
		head.performClick();
		grid.performItemClick(null, p, p);
		assertEquals(0, new ProviderBooks(app).queryBook(601).id);
		assertEquals(3, grid.getAdapter().getCount());
		// After a delete the grid stays in delete mode until back is pressed.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.shelf_delete_tv).getVisibility());
		back(act);
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.shelf_delete_tv).getVisibility());
		back(act);
		assertEquals("确定要退出吗?", shadowOf(okLatestDialog()).getMessage().toString());
		assertTrue(act.isFinishing());

		// The update check loads the plug config; once it shows adlistswitch 1, a new screen shows
		// the recommend button, which opens ActRecommend.
		PlatformUpdateInfoGetter.checkUpdate(act, Constants.APPOID);
		TestUtil.waitFor("config", () -> app.getPlugConfig().adlistswitch == 1);
		ActBookShelf act2 = Robolectric.buildActivity(ActBookShelf.class).setup().get();
		View recommend = act2.findViewById(R.id.head_recomment_Btn);
		assertEquals(View.VISIBLE, recommend.getVisibility());
		recommend.performClick();
		started(ActRecommend.class);
	}
}
