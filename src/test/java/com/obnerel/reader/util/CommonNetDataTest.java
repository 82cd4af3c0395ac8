/*
 * Calls NetDataUtil's account, cloud-shelf, comment, gallery and guess requests directly against
 * the stub, plus each of HttpDoRequest's POST and PUT variants. The account test runs in order:
 * register, login, a failing add, saveUserInfo, then add, list and delete a favourite. The verbs
 * test expects every POST form to return the index body. It also expects a missing path to give
 * the stub's 404 text and an empty form an empty string.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's server calls that no screen makes, and HttpDoRequest's other verbs, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class CommonNetDataTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();

	/**
	 * Scans for an article id; an empty list gives false.
	 */
	private static boolean has(ArrayList<BookWeb> books, int id) {
		for (BookWeb b : books) {
			if (b.articleID == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registerLoginAndCloudShelf() {
		// The nanosecond suffix makes the name new on each run, because the stub remembers
		// accounts and rejects a repeated name.
		String name = "t3user" + System.nanoTime();
		LoginInfo reg = NetDataUtil.register(mCtx, name, "pw1234", "t3@example.com");
		assertEquals("success", reg.status);
		// Registering the same name again fails whatever the password, and a wrong password fails
		// to log in.
		assertEquals("failed", NetDataUtil.register(mCtx, name, "other", "").status);
		assertEquals("failed", NetDataUtil.login(mCtx, name, "wrong").status);
		LoginInfo info = NetDataUtil.login(mCtx, name, "pw1234");
		assertEquals("success", info.status);
		// Login returns the same user id that registration gave.
		assertEquals(reg.userid, info.userid);

		String url = NetWorkSetting.CLOUD_SHELF_URL;
		// Before saveUserInfo, and with an empty Chapter, adding book 2 to the cloud shelf is
		// answered with failed.
		assertEquals("failed", NetDataUtil.addFav(mCtx, NetWorkSetting.ADD_FAV_URL, info.userid, "2", new Chapter()).message);
		UiHelper.saveUserInfo(mCtx, info, "pw1234");
		Chapter chapter = new Chapter();
		chapter.chapterId = 1;
		chapter.chapterName = "第1章 书店";
		// With the user saved and a chapter id and name set, the add succeeds and book 2 shows on
		// page 0 of the cloud shelf.
		assertEquals("success", NetDataUtil.addFav(mCtx, NetWorkSetting.ADD_FAV_URL, info.userid, "2", chapter).message);
		assertTrue(has(NetDataUtil.getCenterCloudShelfBooks(mCtx, url, info.userid, 0), 2));
		// Deleting removes book 2 from the shelf, and a second delete of the same book fails.
		assertEquals("success", NetDataUtil.delFav(mCtx, NetWorkSetting.DEL_FAV_URL, info.userid, "2").message);
		assertFalse(has(NetDataUtil.getCenterCloudShelfBooks(mCtx, url, info.userid, 0), 2));
		assertEquals("failed", NetDataUtil.delFav(mCtx, NetWorkSetting.DEL_FAV_URL, info.userid, "2").message);
	}

	@Test
	public void commentsGalleryAndGuess() {
		// The comment request with argument "0" must return at least one comment with non-empty
		// text.
		ArrayList<CommentBean> comments = NetDataUtil.getMyComments(mCtx, NetWorkSetting.GET_COMMENT_URL, "0");
		assertFalse(comments.isEmpty());
		assertFalse(comments.get(0).posttext.isEmpty());
		// The gallery's first entry is book 4, with its title.
		ArrayList<BookWeb> gallery = NetDataUtil.getGalleryList(NetWorkSetting.GALLERY_URL, mCtx);
		assertEquals(4, gallery.get(0).articleID);
		assertEquals("都市修真传", gallery.get(0).articlename);
		ArrayList<BookWeb> guess = NetDataUtil.getGuess(mCtx, NetWorkSetting.GUESS_URL, "1", "2", 2, 0);
		// The guess list leaves out book 2.
		assertFalse(has(guess, 2));
		assertEquals(4, guess.get(0).articleID); // same sort first
	}

	@Test
	public void otherVerbsReturnServerAnswer() {
		// Each variant posts page 0 to the index URL, and the body must contain book 1's title
		// field.
		HttpDoRequest http = HttpDoRequest.getInstance(mCtx);
		String url = NetWorkSetting.INDEX_PAGE_URL;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "0");
		// The fragment includes the JSON quotes, so it is matched against the raw response text.
		String books = "\"articlename\":\"星河剑主\"";
		assertTrue(http.doPostForm(url, map).contains(books));
		assertTrue(http.doPostMap(url, map).contains(books));
		assertTrue(http.doPostRequest(url, map).contains(books));
		assertTrue(http.doPostRequest(url, "page=0").contains(books));
		assertTrue(http.doPostSoap(url, "<page>0</page>").contains(books));
		assertTrue(http.doPostRequest(url, map, map).contains(books));
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("username", "书友10001");
		login.put("password", "e14fcd72fc01736928c70c08a0328de5");
		// The overload with an extra string argument still returns the login endpoint's success
		// answer for this name and password string.
		assertTrue(http.doPostRequest(NetWorkSetting.LOGIN_URL, login, "x").contains("\"status\":\"success\""));
		// An unknown path returns the stub's 404 body as text instead of throwing, and an empty
		// form to the index returns an empty string.
		assertEquals("{\"returncode\":404}", http.doPostForm(NetWorkSetting.URL_HOST + "/none.php", map));
		assertEquals("", http.doPostForm(url, new HashMap<String, String>()));
		// doPutRequest returns a boolean: true for the index URL with either a map or a JSON body,
		// and false for the missing path.
		assertTrue(http.doPutRequest(url, map));
		assertTrue(http.doPutRequest(url, "{}"));
		assertFalse(http.doPutRequest(NetWorkSetting.URL_HOST + "/none.php", map));
	}
}
