/*
 * Covers the ads the app shows: the recommended-apps list, the dialog ad, and the search screen's
 * banner and ad row. Downloads go through DownLoadMng and report through notifications, which
 * notified finds by their text. Taps that open a page start ActWebview with the URL as an extra.
 * setUp clears the manager's static instance before each test.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.ui.ActDlgAd;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.aduniform.YMADUtil;
import com.sybera.download.DownLoadMng;
import com.sybera.widget.webview.ActWebview;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ads the app's own code shows, and what a tap on them does. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * Reassigned before each test, since Robolectric gives every test a fresh application.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// DownLoadMng keeps the first test's Application: start each test with this one's.
		Field f = DownLoadMng.class.getDeclaredField("mDownLoadMng");
		f.setAccessible(true);
		f.set(null, null);
	}

	static boolean notified(Application app, String text) {
		// Compares each posted notification's text extra. String.valueOf turns a missing text into
		// a string instead of throwing.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return true;
			}
		}
		return false;
	}

	private void assertOpensWeb(String url) {
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("webview_url"));
	}

	@Test
	public void recommendListsServerAppsAndTapDownloadsOrOpensPage() {
		ActRecommend act = Robolectric.buildActivity(ActRecommend.class).setup().get();
		// The list has no id, so it is found by position: the third child of the content frame's
		// root view.
		final ListView list = (ListView) ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		TestUtil.waitFor("recommended apps", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 1 is built straight from the adapter to check the second app's name and description.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("天气小站", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("准确的天气预报", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		// Tapping a download row saves the apk under the cache image dir, posts a completion
		// notification and then starts an activity whose data is the file's URI.
		list.performItemClick(row, 1, 1);
		final File apk = new File(MyFilesManager.getCacheImgDir(mApp) + "weather.apk");
		TestUtil.waitFor("download done", () -> notified(mApp, "下载完成"));
		assertTrue(apk.length() > 0);
		assertEquals(Uri.fromFile(apk), shadowOf(mApp).getNextStartedActivity().getData()); // opens the apk
		// The third row opens a page in the web view instead of downloading.
		list.performItemClick(null, 2, 2);
		assertOpensWeb("https://www.example.com/");
	}

	@Test
	public void dialogAdShowsServerAdAndDownloads() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog ad is started from a host activity and then built from that intent so its
		// extras carry over.
		UiHelper.startActDlgAd(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ActDlgAd.class.getName(), intent.getComponent().getClassName());
		final ActDlgAd act = Robolectric.buildActivity(ActDlgAd.class, intent).setup().get();
		final TextView brief = (TextView) act.findViewById(R.id.dlg_ad_brief_tv);
		TestUtil.waitFor("dialog ad", () -> brief.getText().length() > 0);
		assertEquals("夜间护眼，一键换肤", brief.getText().toString());
		assertEquals("阅读助手", ((TextView) act.findViewById(R.id.dlg_ad_name_tv)).getText().toString());
		// Download closes the dialog at once, and the apk is checked later through the
		// notification and the file length.
		act.findViewById(R.id.dlg_ad_download_btn).performClick();
		assertTrue(act.isFinishing());
		final File apk = new File(MyFilesManager.getCacheImgDir(mApp) + "reader_helper.apk");
		TestUtil.waitFor("dialog ad's apk", () -> notified(mApp, "下载完成") && apk.length() > 0);
	}

	@Test
	public void bannerFollowsConfigAndListAdRowOpensItsUrl() {
		ActSearch act = Robolectric.buildActivity(ActSearch.class).setup().get();
		View banner = act.findViewById(R.id.uniAdLayout);
		// The banner is hidden first so the effect of each showBannerAd call can be seen.
		banner.setVisibility(View.GONE);
		UpdateBean config = new UpdateBean();
		config.bShowBaiduAD = true;
		// bShowBaiduAD alone leaves the banner hidden; it shows only once madlist is set.
		new YMADUtil().showBannerAd(banner, config);
		assertEquals(View.GONE, banner.getVisibility());
		config.madlist = "key_first_bottom";
		new YMADUtil().showBannerAd(banner, config);
		assertEquals(View.VISIBLE, banner.getVisibility());

		ArrayList<BookWeb> rows = new ArrayList<BookWeb>();
		BookWeb ad = new BookWeb();
		// A BookWeb with adtype "ad" renders as a single TextView showing adText, and tapping it
		// opens adUrl in the web view.
		ad.adtype = "ad";
		ad.adText = "限时免费";
		ad.adUrl = "http://localhost:8810/page.html";
		rows.add(ad);
		TextView adRow = (TextView) new RecommendAdapter(act, rows).getView(0, null, null);
		assertEquals("限时免费", adRow.getText().toString());
		adRow.performClick();
		assertOpensWeb(ad.adUrl);
	}
}
