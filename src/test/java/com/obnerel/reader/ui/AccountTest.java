/*
 * Account tests against the stub server and, for the status rules, a per-test HttpServer. The
 * first test runs two ActYsShelf starts: one with no saved user, which auto-registers with
 * password 123456, and one with saved credentials, which logs in and fills the user centre; it
 * then walks the one-time nickname change. The run() helper resets the login state, starts
 * LoginTask or AutoRegisterTask and waits for the callback, returning the callback's word plus "
 * logged in" when the state was set. The second test swaps the server's single answer to show
 * which replies count as success for both tasks.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.task.LoginTask;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, log in again, user centre, one name change; the login status rules of LoginTask/AutoRegisterTask. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test
	public void firstStartRegistersLaterStartLogsInNameChangesOnce() {
		ActivityController<ActYsShelf> first = Robolectric.buildActivity(ActYsShelf.class).setup();
		TextView nick1 = (TextView) first.get().findViewById(R.id.tv_nickname);
		// Auto-registering ends when the nickname view gets text, so that is what the test waits
		// for.
		TestUtil.waitFor("auto register", () -> nick1.getText().length() > 0);
		Application app = first.get().getApplication();
		LoginInfo user = UiHelper.getUserInfo(app);
		assertTrue(UiHelper.isLogined(app));
		assertEquals("123456", user.password);
		assertEquals(user.uname, nick1.getText().toString());
		// Destroying the first screen lets the next start begin again from the saved preferences.
		first.pause().stop().destroy();

		// an account with a password of its own logs in again with the saved one
		user = NetDataUtil.register(app, "自设" + System.nanoTime(), "mypw", "");
		UiHelper.saveUserInfo(app, user, "mypw");
		new SPDataUtil(app).saveStringValue("user_score", "");
		ActYsShelf act = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		TextView nick = (TextView) act.findViewById(R.id.tv_nickname);
		TestUtil.waitFor("login", () -> nick.getText().length() > 0);
		assertEquals(user.userid, UiHelper.getUserInfo(app).userid);
		assertEquals(user.uname, nick.getText().toString());
		// The level label shows scores and the points label shows experience.
		assertEquals("Lv " + user.scores, ((TextView) act.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("积分:" + user.experience, ((TextView) act.findViewById(R.id.tv_exp)).getText().toString());

		Button edit = (Button) act.findViewById(R.id.bt_edit_nickname);
		EditText name = (EditText) act.findViewById(R.id.et_nickname);
		// The first click shows the edit field filled with the current name; the next click
		// submits it.
		edit.performClick();
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(user.uname, name.getText().toString());
		name.setText(" 管理员 ");
		edit.performClick();
		assertEquals("新用户名不能为空!", ShadowToast.getTextOfLatestToast());
		// All spaces, inner ones included, are removed: " 新 名字" becomes "新名字" once the confirm
		// dialog is accepted.
		name.setText(" 新 名字");
		edit.performClick();
		ShelfTest.okLatestDialog();
		assertEquals("新名字", nick.getText().toString());
		assertEquals("新名字", UiHelper.getUserInfo(app).uname);
		// After one change the button only toasts and hides the field.
		edit.performClick();
		assertEquals("用户名不能再次修改!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, name.getVisibility());
		// Calling modifyUserName directly also leaves the saved name as it was.
		UiHelper.modifyUserName(app, "再改");
		assertEquals("新名字", UiHelper.getUserInfo(app).uname);
	}

	private static String run(boolean register) {
		// A one-element array, because the anonymous callback can only write to an effectively
		// final holder.
		String[] r = {null};
		LoginCallback cb = new LoginCallback() {
			public void success() {
				r[0] = "success";
			}

			public void failed() {
				r[0] = "failed";
			}
		};
		Application app = RuntimeEnvironment.getApplication();
		// Resetting to logged out first means a true left over from an earlier run cannot pass.
		UiHelper.saveLoginStates(app, false);
		if (register) {
			new AutoRegisterTask(app, cb).execute();
		} else {
			// The saved password must be the typed one, not the "123456" in the server's answer.
			new LoginTask(app, "u7", "typed", cb).execute();
		}
		TestUtil.waitFor("callback", () -> r[0] != null);
		return r[0] + (UiHelper.isLogined(app) ? " logged in" : "");
	}

	@Test
	public void loginStatusDecidesCallback() throws Exception {
		// The status " SUCCESS " has spaces and upper case yet still counts as success; the array
		// lets the loop swap the body while the server runs.
		String[] answer = {"{\"status\":\" SUCCESS \",\"userid\":\"7\",\"uname\":\"u7\",\"password\":\"123456\",\"scores\":\"3\"}"};
		HttpServer s = ShelfTest.serve(answer);
		String login = NetWorkSetting.LOGIN_URL, register = NetWorkSetting.REGISTER_URL;
		NetWorkSetting.LOGIN_URL = NetWorkSetting.REGISTER_URL = ShelfTest.url(s);
		try {
			Application app = RuntimeEnvironment.getApplication();
			assertEquals("success logged in", run(false));
			assertEquals("typed", UiHelper.getUserInfo(app).password);
			assertEquals("u7", UiHelper.getUserInfo(app).uname);
			assertEquals("success logged in", run(true));
			assertEquals("123456", UiHelper.getUserInfo(app).password);
			// Three bad replies: an explicit failed status, no status at all, and a non-JSON page;
			// each must give "failed" without " logged in" from both tasks.
			for (String bad : new String[] {"{\"status\":\"failed\",\"reason\":\"x\"}", "{\"userid\":\"7\"}", "<html>502</html>"}) {
				answer[0] = bad;
				assertEquals(bad, "failed", run(false));
				assertEquals(bad, "failed", run(true));
			}
		} finally {
			// Restores the shared static URLs so later tests reach the stub server again.
			NetWorkSetting.LOGIN_URL = login;
			NetWorkSetting.REGISTER_URL = register;
			s.stop(0);
		}
	}
}
