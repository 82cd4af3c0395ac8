/*
 * Implements IUniAdShower, where the ad choices are driven by an UpdateBean. The banner overload
 * taking a View and an UpdateBean is the one that changes anything: it makes the view visible. The
 * interstitial overload checks the same kind of flags but takes no action, and getScore returns 0.
 */
package com.sybera.aduniform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateBean;

public class YMADUtil implements IUniAdShower {

	@Override
	public void showBannerAd(View bdAdView) {

	}

	@Override
	public void showBannerAd(View bdAdView, UpdateBean updateBean) {
		// The view is shown only when all of these hold: updateBean is non-null, its madlist holds
		// "key_first_bottom", bShowBaiduAD is true and the view is non-null. madlist must be
		// non-null whenever updateBean is, or this line throws a NullPointerException.
		if (updateBean != null && updateBean.madlist.contains("key_first_bottom")) {
			if (updateBean.bShowBaiduAD) {
				if(bdAdView!=null){
					MLog.d("YMADUtil", " bdAdView.setVisibility(View.VISIBLE)");
					bdAdView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void showBannerAd(Activity act) {

	}

	
	/*
	 * @Description 切换到广告接口 
	 */
	@Override
	public void showBannerAd(Activity act, UpdateBean updateBean) {

	}

	@Override
	public int getScore(Context context) {
		return 0;
	}

	@Override
	public void addScore(Context context, int score) {
		
	}

	@Override
	public void delScore(Context context,int score) {
		
	}

	@Override
	public void showDlgOpenWall(Activity act, int iconResId, String str) {
		
	}

	@Override
	public void showChaPinAd() {

	}

	@Override
	public void showChaPinAd(Activity act, Handler handler, UpdateBean updateBean) {
		if (updateBean != null) {
			if (updateBean.madlist.contains("key_internal_ad")) {
				if (updateBean.bShowBaiduAD) {
					
				}
			}
		}

	}

	@Override
	public void showIconAD(Activity act) {
		
	}

	@Override
	public void showIconAD(Activity act, UpdateBean updateBean) {
		
	}

}
