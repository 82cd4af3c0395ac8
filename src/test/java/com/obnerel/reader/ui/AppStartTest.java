/*
 * Starts the shelf screen against the stub server, waits for everything the start fetches, checks
 * a few results and prints what the screen shows. ActYsShelf's start loads the plug config, shows
 * an update dialog, logs in, shows a notice and saves a barcode image; the test polls all four
 * visible signs together, since each finishes on its own thread and posts back to the main looper.
 * The printed lines read the title, notice, both tab labels, shelf row count, user centre and the
 * dialog message.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.util.NetWorkSetting;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start. Also the README's start command: it prints what the shelf screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startFillsShelfScreenFromServers() {
		final ActYsShelf act = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		final MyApplication app = (MyApplication) act.getApplication();
		final TextView nick = (TextView) act.findViewById(R.id.tv_nickname);
		final TextView notice = (TextView) act.findViewById(R.id.notice_tv);
		// adlistswitch == 1 marks the config as loaded; the other three conditions mark the
		// dialog, login and notice.
		TestUtil.waitFor("config, update dialog, login and notice", () -> app.getPlugConfig().adlistswitch == 1
				&& ShadowAlertDialog.getLatestAlertDialog() != null && nick.getText().length() > 0
				&& notice.getVisibility() == View.VISIBLE);
		// The URL starts with the host TestMyApplication saved before the app started.
		assertTrue(NetWorkSetting.LOGIN_URL.startsWith("http://localhost:8810/"));
		assertEquals("php", app.getPlugConfig().urlSuffix);
		// A non-empty file at the barcode path shows the image was written during start.
		assertTrue(new File(ActSaveBarcode.getBarcodeImgSavePath(app)).length() > 0);

		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== " + act.getString(R.string.app_name) + " ==");
		System.out.println("title: " + ((TextView) act.findViewById(R.id.iv_title_name_main)).getText());
		System.out.println("notice: " + notice.getText());
		ListView shelf = (ListView) act.findViewById(R.id.myshelf_listview);
		android.view.ViewGroup tabs = (android.view.ViewGroup) act.findViewById(R.id.viewpager_tabs);
		System.out.println("tabs: " + ((TextView) tabs.getChildAt(0)).getText() + " | " + ((TextView) tabs.getChildAt(1)).getText());
		// With an empty shelf the book store image is visible, which the line notes after the
		// count.
		System.out.println("shelf rows: " + shelf.getAdapter().getCount() + (act.findViewById(R.id.add_web_books_img)
				.getVisibility() == View.VISIBLE ? " (empty shelf: the book store image shows)" : ""));
		System.out.println("user centre: " + nick.getText() + " | "
				+ ((TextView) act.findViewById(R.id.tv_level)).getText() + " | "
				+ ((TextView) act.findViewById(R.id.tv_exp)).getText());
		System.out.println("dialog: " + shadowMessage(update));
	}

	/**
	 * Robolectric's shadow keeps the message set on the dialog.
	 */
	private static CharSequence shadowMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage();
	}
}
