package com.sybera.Ad.bean;

/*
 * @Description 广告位 (stand-in for the ad network's position bean: it only carries the ad id to show)
 */
public class AdPosition {
	public String adid = "";

	public String getPositionShowAdId() {
		return adid;
	}
}
