/*
 * Declares the ad calls each implementation must provide: banner, ChaPin, icon and OpenWall dialog
 * display for a view or an activity, several overloaded with an UpdateBean. It also declares
 * reading, adding and deducting an integer score through a Context.
 */
package com.sybera.aduniform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obnerel.commonsurport.componet.update.UpdateBean;

/*
 * @Description 统一广告接口
 */
public interface IUniAdShower {

	void showBannerAd(View bdAdView);

	void showBannerAd(View bdAdView, UpdateBean updateBean);

	void showBannerAd(Activity act);

	void showBannerAd(Activity act, UpdateBean updateBean);

	int getScore(Context context);

	void addScore(Context context, int score);

	void delScore(Context context, int score);

	void showDlgOpenWall(Activity act, int iconResId, String str);

	void showChaPinAd();

	void showChaPinAd(Activity act, Handler handler, UpdateBean updateBean);

	void showIconAD(Activity act);

	void showIconAD(Activity act, UpdateBean updateBean);

}
