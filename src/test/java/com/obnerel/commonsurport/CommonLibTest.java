/*
 * Robolectric tests for the support and widget libraries: JiFeng point rules, plug config and
 * update checks, XListView paging, the image cache, barcode saving and GPS listening. Each test
 * gets its own activity and that activity's MyApplication. JiFeng keeps its rules in a static
 * field, which the @After step clears by reflection. Tests that depend on background work wait on
 * a named condition through TestUtil.waitFor.
 */
package com.obnerel.commonsurport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;
import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.gps.GpsListener;
import com.obnerel.commonsurport.gps.GpsStart;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.TestMyApplication;
import com.obnerel.reader.TestUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.widget.xlistview.view.XListView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules of the support and widget libraries that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {
	/**
	 * JUnit makes a new instance for each test method, so each test builds its own activity.
	 */
	private final Activity mAct = Robolectric.buildActivity(Activity.class).setup().get();
	private final MyApplication mApp = (MyApplication) mAct.getApplication();

	@After
	public void forgetRules() throws Exception {
		// JiFeng's rules are static: drop them so the next test reads its own preferences
		Field f = JiFeng.class.getDeclaredField("mRules");
		f.setAccessible(true);
		// The field is static, so the object passed to set is null.
		f.set(null, null);
	}

	@Test
	public void jiFengBookRuleBeatsSortRuleBeatsDefault() throws Exception {
		JiFeng.pareseJson(mApp, "[{\"sortid\":\"\",\"bookid\":\"\",\"score\":5,\"free\":7},"
				+ "{\"sortid\":\"2\",\"bookid\":\"\",\"score\":20,\"free\":3},{\"sortid\":\"\",\"bookid\":\"3\",\"score\":10,\"free\":2}]");
		forgetRules(); // a later JiFeng answers from the kept rules
		JiFeng jf = new JiFeng();
		// Book 3 has its own rule, so its score 10 and free 2 win over sort 2's 20 and 3.
		assertEquals(10, jf.queryScore(mApp, "2", "3"));
		assertEquals(2, jf.queryFree(mApp, "2", "3"));
		// Book 9 has no rule, so sort 2's rule applies.
		assertEquals(20, jf.queryScore(mApp, "2", "9"));
		assertEquals(3, jf.queryFree(mApp, "2", "9"));
		// Neither sort 1 nor book 9 has a rule, so the rule with both ids empty, score 5, applies.
		assertEquals(5, jf.queryScore(mApp, "1", "9"));
		JiFeng.pareseJson(mApp, "[{\"sortid\":\"2\",\"bookid\":\"\",\"score\":20,\"free\":3}]");
		// The new list replaces the old one and has no rule with both ids empty, so score falls to
		// 0 and free to Integer.MAX_VALUE.
		assertEquals(0, jf.queryScore(mApp, "1", "9"));
		assertEquals(Integer.MAX_VALUE, jf.queryFree(mApp, "1", "9"));
	}

	@Test
	public void configReachesAppAndUpdateDialogOnlyForNewerVersion() {
		NetWorkSetting.setUrl(mApp, "", "asp");
		PlatformUpdateInfoGetter.checkUpdate(mAct, "oid");
		TestUtil.waitFor("plug config", () -> mApp.getPlugConfig().adlistswitch == 1);
		assertEquals(mApp.getPackageName(), mApp.getPlugConfig().packagename);
		assertEquals(TestMyApplication.STUB_HOST + "/userlogin.php", NetWorkSetting.LOGIN_URL);
		// The @After step clears any rules left by earlier tests, so score 10 for sort 2 and book
		// 3 comes from the fetched config.
		assertEquals(10, new JiFeng().queryScore(mApp, "2", "3")); // the config's point rules

		UpdateInfoGetter.checkUpdate(mAct, "oid", true); // installed 1, server 2
		TestUtil.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.reset();
		// Raising the installed version code to 2 matches the server's, so the second check finds
		// nothing newer.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 2;
		UpdateInfoGetter.checkUpdate(mAct, "oid", true);
		TestUtil.waitFor("no-update toast", () -> "没发现新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// reset cleared the first dialog, so null here means the second check opened none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void xListViewHeaderFirstFooterLoadsMore() {
		XListView lv = new XListView(mApp);
		final int[] more = new int[1];
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				more[0]++;
			}
		});
		lv.setPullLoadEnable(true);
		lv.setAdapter(new ArrayAdapter<String>(mApp, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		ListAdapter a = lv.getAdapter();
		// With pull-load on, the two rows sit between a header and a footer: header at 0, "a" at
		// 1, footer at 3.
		assertEquals(4, a.getCount());
		assertEquals("a", a.getItem(1));
		View footer = a.getView(3, null, lv);
		footer.performClick();
		footer.performClick(); // still loading: ignored
		assertEquals(1, more[0]);
		// stopLoadMore ends the loading state, so the next tap on the footer counts again.
		lv.stopLoadMore();
		footer.performClick();
		assertEquals(2, more[0]);
		lv.setPullLoadEnable(false);
		// With pull-load off the footer is gone, leaving the header and the two rows.
		assertEquals(3, lv.getAdapter().getCount());
	}

	@Test
	public void imgCacheDisplaysAndKeepsPictures() {
		// A fresh name for each run keeps a picture cached by an earlier run out of this test.
		String url = TestMyApplication.STUB_HOST + "/pic/t3_" + System.nanoTime() + ".png";
		ImgCacheManager cache = ImgCacheManager.create(mApp);
		cache.configLoadfailImage(R.drawable.spic);
		assertNull(cache.getBitmapFromCache(url));
		final ImageView iv = new ImageView(mApp), bad = new ImageView(mApp);
		cache.display(iv, url);
		// The .gif address is expected to fail, so that view should get the fail image.
		cache.display(bad, url.replace(".png", ".gif"));
		TestUtil.waitFor("pictures", () -> iv.getDrawable() != null && bad.getDrawable() != null);
		assertEquals(90, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.spic, shadowOf(bad.getDrawable()).getCreatedFromResId());
		// The cached file is named by the MD5 of the url inside the image cache dir.
		assertTrue(new File(MyFilesManager.getCacheImgDir(mApp) + MD5.getMd5Str(url)).length() > 0);
		// A second manager finds the picture too, so the cache is not tied to one instance.
		assertNotNull(ImgCacheManager.create(mApp).getBitmapFromCache(url));
	}

	@Test
	public void barcodeIsCreatedAtMostThreeTimes() {
		File f = new File(ActSaveBarcode.getBarcodeImgSavePath(mApp));
		// Three times the file is deleted and created again. The fifth call after the loop must
		// not create it.
		for (int i = 0; i < 3; i++) {
			f.delete();
			UiHelper.createBarcodeToSave(mAct);
			assertTrue(f.length() > 0);
		}
		f.delete();
		UiHelper.createBarcodeToSave(mAct);
		assertFalse(f.exists());
	}

	@Test
	public void gpsRegistersListenerAndGivesLastLocation() {
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		final Location[] got = new Location[1];
		// Keeps the last location passed to the listener.
		GpsListener listener = loc -> got[0] = loc;
		GpsStart gps = new GpsStart(mApp);
		gps.startGps(listener);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(listener));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(30.5);
		loc.setLongitude(114.25);
		shadowOf(lm).simulateLocation(loc);
		TestUtil.waitFor("location", () -> got[0] != null);
		// The last location is given as latitude/longitude.
		assertEquals("30.5/114.25", gps.getLastLocationVal(LocationManager.GPS_PROVIDER));
		gps.destoyGps();
		// destoyGps removes the listener from the location manager.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
