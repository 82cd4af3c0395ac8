/*
 * A RelativeLayout subclass whose three constructors each run initViews; getAdView returns the
 * layout itself, and getAdLayout returns the mAdLayout field.
 */
package com.sybera.aduniform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UniAdLayout extends RelativeLayout {
	private LinearLayout mAdLayout;// 广告布局
	
	public UniAdLayout(Context context) {
		super(context);
		initViews();
	}

	public UniAdLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}

	public UniAdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		
	}
	public LinearLayout getAdLayout(){
		return mAdLayout;
	}
	public View getAdView(){
		return this;
	}

}
