/*
 * Tests the save-traffic switch in ActSetting and the manual update check. openBookCover starts
 * ActChapter for book 1 with a cover on the stub server and returns the cover view; coverRes tells
 * whether the view still shows the book_cover_no placeholder. The test first lets a cover be
 * fetched, then shows the switch hiding it and unticking it showing it again. The update button
 * then shows the update dialog, and after the app's versionCode is raised to 2 only a no-update
 * toast.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.ImageView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The save-traffic switch that ActChapter reads, and the manual update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private static ImageView openBookCover(Application app) {
		BookWeb book = new BookWeb();
		book.articleID = 1;
		book.articlename = "星河剑主";
		book.picUrl = "http://localhost:8810/pic/book1.png";
		UiHelper.startChapterActivity(app, book);
		// ShelfTest.started finds the Intent UiHelper sent to ActChapter, which builds the real
		// screen.
		ActChapter act = Robolectric.buildActivity(ActChapter.class, ShelfTest.started(ActChapter.class)).setup().get();
		return (ImageView) act.findViewById(R.id.book_img);
	}

	private static int coverRes(ImageView cover) {
		// The resource id the drawable was created from; equal to book_cover_no while the
		// placeholder shows.
		return shadowOf(cover.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void saveTrafficSwitchStopsCoversAndUpdateCheckAnswers() {
		Application app = RuntimeEnvironment.getApplication();
		ImageView cover = openBookCover(app);
		// The first fetch puts the cover into the memory cache that the check below relies on.
		TestUtil.waitFor("cover fetched", () -> coverRes(cover) != R.drawable.book_cover_no);

		ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
		CheckBox flux = (CheckBox) act.findViewById(R.id.setting_save_flux_cb);
		assertFalse(flux.isChecked());
		flux.performClick();
		// The switch is stored under PREFERENCE_SAVE_FLUX, and a new ActSetting reads it back as
		// ticked.
		assertTrue(new SPDataUtil(app).getBooleanValue("PREFERENCE_SAVE_FLUX"));
		assertTrue(((CheckBox) Robolectric.buildActivity(ActSetting.class).setup().get()
				.findViewById(R.id.setting_save_flux_cb)).isChecked());
		// the fetched cover is in the memory cache: only the switch keeps it from being shown
		assertEquals(R.drawable.book_cover_no, coverRes(openBookCover(app)));
		flux.performClick();
		// Unticking lets the cached cover show again.
		assertNotEquals(R.drawable.book_cover_no, coverRes(openBookCover(app)));

		act.findViewById(R.id.setting_update_btn).performClick();
		TestUtil.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "有新版本可以更新，是否立即更新?"
				.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// Robolectric's mutable package info; versionCode 2 makes the same check report no new
		// version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		act.findViewById(R.id.setting_update_btn).performClick();
		TestUtil.waitFor("no update toast", () -> "没发现新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
