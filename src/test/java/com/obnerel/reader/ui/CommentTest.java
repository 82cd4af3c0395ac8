/*
 * Tests of the comment screen ActBookComment, opened as the app opens it: UiHelper starts an
 * Intent from a host Activity and the test builds the screen from that Intent. login() registers a
 * new account and stores the same state AutoRegisterTask keeps, and post() types into the reply
 * box and clicks send. rows() reads only the CommentBean entries of the list's adapter, because
 * the list also holds other rows. Each test tags its comments with mark, unique per instance, so
 * comments left on the shared server by other tests or runs don't match.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments. The stub server is shared, so each test looks for its own comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * nanoTime makes the tag differ between tests and runs.
	 */
	private String mark = "T2书评" + System.nanoTime() + "-";

	/** What AutoRegisterTask keeps after registering. */
	private LoginInfo login() {
		LoginInfo info = NetDataUtil.registerAuto(app);
		UiHelper.saveLoginStates(app, true);
		UiHelper.saveUserInfo(app, info, info.password);
		return info;
	}

	private ActBookComment open(String name, int bookId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UiHelper.startActComment(host, name, bookId);
		// The Intent UiHelper started on the host carries the book name and id into the real
		// screen.
		return Robolectric.buildActivity(ActBookComment.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static List<CommentBean> rows(ActBookComment act) {
		ListAdapter adapter = ((ListView) act.findViewById(R.id.book_comment_listview)).getAdapter();
		List<CommentBean> rows = new ArrayList<CommentBean>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Skips rows that are not comments, such as the row that loads the next page.
			if (adapter.getItem(i) instanceof CommentBean) {
				rows.add((CommentBean) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static boolean shows(ActBookComment act, String text) {
		return rows(act).stream().anyMatch(c -> text.equals(c.posttext));
	}

	private static void post(ActBookComment act, String text) {
		((EditText) act.findViewById(com.sybera.R.id.content_reply_edit)).setText(text);
		act.findViewById(com.sybera.R.id.content_reply_btn).performClick();
	}

	@Test
	public void postedCommentShowsInBookComments() {
		login();
		ActBookComment act = open("刀客行", 3);
		// This comment is one the stub server already holds for book 3.
		TestUtil.waitFor("comments", () -> shows(act, "刀光一闪那段写得真好。"));
		post(act, mark);
		// Success shows the toast and the new comment in the list; the reply box is then cleared.
		TestUtil.waitFor("posted", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()) && shows(act, mark));
		assertEquals("", ((EditText) act.findViewById(com.sybera.R.id.content_reply_edit)).getText().toString());
	}

	@Test
	public void emptyOrLoggedOutCommentOnlyWarns() {
		// No login() here, so the first post only warns.
		ActBookComment act = open("刀客行", 3);
		post(act, mark);
		assertEquals("请先 登录！", ShadowToast.getTextOfLatestToast());
		login();
		post(act, "");
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		TestUtil.waitFor("comments", () -> shows(act, "刀光一闪那段写得真好。"));
		// Neither warned post reached the server: no row starts with this test's tag.
		assertTrue(rows(act).stream().noneMatch(c -> c.posttext.startsWith(mark)));
	}

	@Test
	public void generalBoardPagesAndOpensCommentsBook() {
		LoginInfo user = login();
		// 21 comments posted directly for book 4, one more than a page, so the general board (book
		// id 0) needs a second page.
		for (int i = 0; i < 21; i++) {
			SendCommentInfo info = new SendCommentInfo();
			info.arcid = "4";
			info.arctitle = "都市修真传";
			info.userid = user.userid;
			info.uname = user.uname;
			info.msg = mark + i;
			assertEquals("success", NetDataUtil.sendComment(app, NetWorkSetting.ADD_COMMENT_URL, info).message);
		}
		ActBookComment act = open("书评", 0);
		ListView list = (ListView) act.findViewById(R.id.book_comment_listview);
		TestUtil.waitFor("first page", () -> rows(act).size() > 0);
		assertEquals(20, rows(act).size());
		// The last list row is the load-more row; clicking it fetches page two.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		TestUtil.waitFor("second page", () -> rows(act).size() > 20);
		for (int i = 0; i < 21; i++) {
			assertTrue(shows(act, mark + i));
		}

		CommentBean first = rows(act).get(0);
		// List position 1 is the first comment, so clicking it opens that comment's book in
		// ActChapter and sets it as the current book.
		list.performItemClick(null, 1, 0);
		assertEquals(ActChapter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(first.articleid, app.getCurrentBook().articleID);
		assertEquals(first.articlename, app.getCurrentBook().articlename);
	}
}
