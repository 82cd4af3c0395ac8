package com.sybera.Ad;

import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;

/*
 * Stand-in for the ad network's stored ad positions: the network can't be reached here, so there
 * are no bottom positions and callers keep their banner as laid out.
 */
public class AdStroeDatas {

	public static ArrayList<AdPosition> getBottomAds() {
		return new ArrayList<AdPosition>();
	}
}
