package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.util.UiHelper;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.download.DownLoadMng;

/*
 * Stand-in for the ad network's banner view: it shows the ad's text, and a tap opens the ad's url.
 */
public class ADViewGallery extends TextView {

	public ADViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAd(final Context context, final AdInfo adInfo, String posType) {
		setText(adInfo.adText);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NullUtil.isNull(adInfo.adUrl)) {
					openAdUrl(context, adInfo.adUrl, adInfo.adText);
				}
			}
		});
	}

	/**
	 * An .apk is downloaded through DownLoadMng, any other address opens in ActWebview.
	 */
	public static void openAdUrl(Context context, String url, String name) {
		if (url.endsWith(".apk")) {
			DownLoadMng.instance(context).startDownload(url, ".apk", name, null);
		} else {
			UiHelper.startActWebView(context, url);
		}
	}
}
