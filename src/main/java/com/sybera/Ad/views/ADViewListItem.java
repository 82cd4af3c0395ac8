package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the ad network's list-row ad: shown and tapped like the banner.
 */
public class ADViewListItem extends ADViewGallery {

	public ADViewListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
