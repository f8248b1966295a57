/*
 * Stand-in for the Baidu map SDK's LocationData, written for this project from its callers; it is
 * not the SDK.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** 精度(米) */
	public float accuracy;
	/** 方向(度) */
	public float direction;
}
