/*
 * Stand-in for the Baidu map SDK's NaviPara, written for this project from its callers; it is not
 * the SDK.
 */
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
	public GeoPoint startPoint;
	public String startName;
	public GeoPoint endPoint;
	public String endName;
}
