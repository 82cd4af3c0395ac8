/*
 * Shows a dialog-style ad. A background thread loads the dialog ads through NetDataUtil.getDlgAds
 * and posts them to the UI thread. There the first item fills the name and brief views, or the
 * activity finishes when none came back. mAdItem stays null until that post runs, so tapping
 * download before then only closes the dialog.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.util.NetDataUtil;
import com.sybera.Ad.views.ADViewGallery;

import java.util.ArrayList;

/**
 * Dialog ad: the first item the ad server answers. Download fetches an .apk through DownLoadMng
 * or opens any other address in the web view; either button closes the dialog.
 */
public class ActDlgAd extends Activity implements View.OnClickListener {
	private AdItem mAdItem;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dlg_ad);
		findViewById(R.id.dlg_ad_download_btn).setOnClickListener(this);
		findViewById(R.id.dlg_ad_close_btn).setOnClickListener(this);
		new Thread() {
			@Override
			public void run() {
				// The network call runs off the UI thread. The Handler, created along with the
				// activity, posts the result back to the main thread, where views may be touched.
				final ArrayList<AdItem> items = NetDataUtil.getDlgAds(getApplicationContext()).items;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showAd(items);
					}
				});
			}
		}.start();
	}

	private void showAd(ArrayList<AdItem> items) {
		if (items.isEmpty()) {
			finish();
		} else {
			mAdItem = items.get(0);
			((TextView) findViewById(R.id.dlg_ad_name_tv)).setText(mAdItem.name);
			((TextView) findViewById(R.id.dlg_ad_brief_tv)).setText(mAdItem.brief);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.dlg_ad_download_btn == v.getId() && mAdItem != null) {
			ADViewGallery.openAdUrl(getApplicationContext(), mAdItem.downloadUrl, mAdItem.name);
		}
		finish();
	}
}
